/*
 * Downloads a remote file into external storage unless it already exists. downloadIfAbsent checks
 * LocalFileStorage, opens an HTTP stream with openStream and hands it to
 * LocalFileStorage.writeStreamToFile.
 */
package cc.xwg.show.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文件下载器
 */
public class FileDownloader {
	private URL url = null;
	LocalFileStorage fileStorage = new LocalFileStorage();

	/**
	 * 
	 * 文件下载， src为远程的路径，path为本地路径，newName为保存到本地的文件名
	 * 
	 * @return 0 -- 已下载，1已经存在不需要下载，-1下载失败
	 */
	public int downloadIfAbsent(String src, String path, String newName) {
		// path + newName is checked relative to the storage root, the same join writeStreamToFile
		// uses, so path must end with its own separator.
		if (fileStorage.exists(path + newName)) {
			return 1;
		} else {
			try {
				InputStream inputStream = openStream(src);
				File file = fileStorage
						.writeStreamToFile(path, newName, inputStream);
				// writeStreamToFile returns null when the target file could not be created.
				if (file == null) {
					return -1;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
		}
		return 0;
	}

	/**
	 * 
	 * 以流的形式下载文件
	 * 
	 */
	public InputStream openStream(String urlStr) throws IOException {

		InputStream inputStream = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			// doOutput stays false, so the file is fetched with GET.
			conn.setDoOutput(false);
			inputStream = conn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

}
