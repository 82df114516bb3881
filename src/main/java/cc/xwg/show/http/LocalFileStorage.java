/*
 * Reads and writes files under the external storage root. Each name is joined to rootDir by plain
 * string concatenation, and writeStreamToFile creates the directory and file, then copies an input
 * stream into it.
 */
package cc.xwg.show.http;

import android.os.Environment;

import cc.xwg.show.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地文件存取
 */
public class LocalFileStorage {

	private String rootDir = Environment.getExternalStorageDirectory() + "/";

	public String getRootDir() {
		return rootDir;
	}

	public File createFile(String fileName) throws IOException {
		File file = new File(rootDir + fileName);
		// createNewFile leaves an existing file in place; the FileOutputStream opened afterwards
		// truncates it.
		file.createNewFile();
		return file;
	}

	public File createDir(String dir) {
		File file = new File(rootDir + dir);
		// mkdir makes one level only, so the parent of dir must already exist; its boolean result
		// is ignored.
		file.mkdir();
		return file;
	}

	public boolean exists(String fileName) {
		File file = new File(rootDir + fileName);
		return file.exists();
	}

	public File writeStreamToFile(String path, String fileName,
			InputStream inputStream) {
		OutputStream os = null;
		File file = null;
		try {
			createDir(path);
			file = createFile(path + fileName);
			os = new FileOutputStream(file);
			byte[] buff = new byte[4 * 1024];
			int len;
			// Copies in 4 KiB chunks, writing only len bytes of the last, partly filled chunk.
			while ((len = inputStream.read(buff)) != -1) {
				Logger.debugTagged("write2SDFromInput", new String(buff));
				os.write(buff, 0, len);
			}
			Logger.debugTagged("write2SDFromInput", "end");
			os.flush();
		} catch (Exception e) {
			Logger.debugTagged("write2SDFromInput", "exeption");
			e.printStackTrace();
		} finally {
			try {
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns null only when createFile threw; errors during copying are logged and the file
		// is still returned, possibly partly written.
		return file;
	}

}
