/*
 * Downloads H5 resource files listed in two JSON manifests, mall.temp and nearby.temp, which sit
 * in the FileCache root. A start command parses each manifest unless its earlier list is still
 * downloading, and this adds entries to that list and starts an H5DownloadThread at the list's
 * index. Each finished file posts MSG_FILE_DOWNLOADED to H5UpdateHandler, which increments the
 * index and calls onFileDownloaded. That call either starts the next file or, once the index
 * reaches the list size, copies the download folder into the directory of the hot H5 URL.
 */
package cc.xwg.show.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cc.xwg.show.bean.UpdateFileInfo;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.FileCache;
import cc.xwg.show.util.FileCopier;
import cc.xwg.show.util.H5UrlProvider;
import cc.xwg.show.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新H5所需要的最新文件
 * 
 * 
 */
public class H5UpdateService extends Service {
	private static final String TAG = "H5UpdateService";

	/*
	 * ---------------------------------- HANDLER
	 * ----------------------------------
	 */
	private static int MSG_ERROR = -1;
	/**
	 * Package-visible so H5UpdateHandler can match it; msg.obj carries the finished
	 * UpdateFileInfo.
	 */
	static int MSG_FILE_DOWNLOADED = 1;
	private static int MSG_PROGRESS = 0;

	/*
	 * ---------------------------------- Binder
	 * ---------------------------------- Class used for the client Binder.
	 */
	public class LocalBinder extends Binder {
		public H5UpdateService getService() {
			return H5UpdateService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Clients in the same process can bind and reach this service instance through
		// LocalBinder.getService.
		return binder;
	}

	/**
	 * Binder given to clients.
	 */
	private LocalBinder binder = new LocalBinder();	

	/*
	 * ----------------------------------
	 * Service Life-cycle----------------------------
	 */

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command re-reads both manifests, and each loader skips itself while its list
		// is unfinished.
		loadAllTemps();
		return super.onStartCommand(intent, flags, startId);
	}

	/*
	 * ---------------------------------- Background-Thread
	 * ---------------------------------
	 */

	List<UpdateFileInfo> mallFiles = new ArrayList<UpdateFileInfo>();
	private List<String> mallRemoveList = new ArrayList<String>();
	/**
	 * Holds the position of the next file in mallFiles to download. The lists are never cleared,
	 * so with 3 files done (index 3) a new manifest of 2 entries gives size 5, and the download
	 * resumes at index 3.
	 */
	int mallIndex = 0;

	List<UpdateFileInfo> nearbyFiles = new ArrayList<UpdateFileInfo>();
	private List<String> nearbyRemoveList = new ArrayList<String>();
	int nearbyIndex = 0;

	/**
	 * Percentage for the file currently downloading, written from download threads rather than the
	 * handler thread.
	 */
	private int downloadProgress = 0;
	private boolean stopped = false;

	// 只在同一个线程中操作service的变量，除downloadProgress
	private Handler handler = new H5UpdateHandler(this);

	private void loadAllTemps() {
		loadMallTemp();
		loadNearbyTemp();
	}

	private void loadMallTemp() {
		// While the index is below the size, files from the previous manifest are still pending,
		// so this call does nothing.
		if (mallIndex < mallFiles.size()) { // 上一份清单还在下载
			return;
		}
		FileCache cache = new FileCache(this);
		String rootPath = cache.getRootPath();
		File mallTempFile = new File(rootPath, "mall.temp");
		if (!mallTempFile.exists()) {
			Logger.debugTagged(TAG, "mall.temp not exsit");
			return;
		}
		String jsonString = AppUtils.readFileAsString(mallTempFile);
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// A JSONException during parsing is only printed, and in that case startDownloads is
			// not reached.
			parseManifest(jsonObject, mallFiles, mallRemoveList, mallIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadNearbyTemp() {
		if (nearbyIndex < nearbyFiles.size()) { // 上一份清单还在下载
			return;
		}
		FileCache cache = new FileCache(this);
		String rootPath = cache.getRootPath();
		File nearbyTempFile = new File(rootPath, "nearby.temp");
		if (!nearbyTempFile.exists()) {
			Logger.debugTagged(TAG, "nearby.temp not exsit");
			return;
		}
		String jsonString = AppUtils.readFileAsString(nearbyTempFile);
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			parseManifest(jsonObject, nearbyFiles, nearbyRemoveList,
					nearbyIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseManifest(JSONObject jsonObject,
			List<UpdateFileInfo> files, List<String> removeList, int index)
			throws JSONException {
		// Only the keys "update" and "remove" are acted on, and other top-level keys are ignored.
		JSONArray keys = jsonObject.names();
		for (int i = 0; i < keys.length(); i++) {
			String key = keys.getString(i);
			if (key.equals("update")) {
				JSONArray updateArray = (JSONArray) jsonObject.get("update");
				for (int j = 0; j < updateArray.length(); j++) {
					// Each update entry is a path used as a key into the "res" object, and that
					// entry must have "v" and "url" or a JSONException is thrown.
					parseFileEntry(updateArray.getString(j),
							(JSONObject) jsonObject.get("res"), files);
				}
			}
			if (key.endsWith("remove")) {
				JSONArray removeArray = (JSONArray) jsonObject.get("remove");
				for (int j = 0; j < removeArray.length(); j++) {
					removeList.add(removeArray.getString(j));
				}
			}
		}
		// Starts at the index passed in, so only entries added past the earlier files are fetched.
		startDownloads(files, index);
	}

	private void parseFileEntry(String filePath,	JSONObject res, List<UpdateFileInfo> updateFiles)
			throws JSONException {
		JSONObject jsonObject;
		jsonObject = (JSONObject) res.get(filePath);
		String v = jsonObject.getString("v");
		String url = jsonObject.getString("url");
		UpdateFileInfo updateFileInfo = new UpdateFileInfo();
		updateFileInfo.setFileName(filePath);
		updateFileInfo.setUrl(url);
		updateFileInfo.setV(v);
		updateFiles.add(updateFileInfo);
	}

	private void startDownloads(List<UpdateFileInfo> updateFiles, int index) {
		// An empty list starts no thread.
		if (updateFiles.size() != 0) {
			// There is one thread per file, and the next thread starts only after the handler sees
			// this file finish. Files in one list therefore download in sequence, while the mall
			// and nearby lists can run at the same time.
			H5DownloadThread thread = new H5DownloadThread(this, updateFiles, index);
			thread.start(); // 里面会调用run()
		}
	}

	/**
	 * 下载更新文件
	 * 
	 * @param updateFileInfo
	 */
	final void downloadFile(UpdateFileInfo updateFileInfo) {
		try {
			URL url = new URL(updateFileInfo.getUrl());
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			int length = connection.getContentLength();
			// read until there is no more data:
			InputStream is = connection.getInputStream();
			File folder = null;
			// Files go to the kkkDownFile/resource folder on external storage when it is mounted,
			// and to the app cache dir otherwise.
			boolean canWrite = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);

			// If external storage is not available, folder is rooted in the
			// cache folder associated with this application.
			if (!canWrite) {
				folder = getCacheDir();
			} else {
				folder = new File(Environment.getExternalStorageDirectory(),
						"kkkDownFile" + "/" + "resource");// 资源文件夹
			}

			if (!folder.exists()) {
				folder.mkdirs();
			}

			if (!folder.isDirectory()) {// 不是目录时
				folder.mkdirs();// 创建目录
			}

			File file = null;
			String fileName = updateFileInfo.getFileName();
			// Canonical paths reject names that resolve outside the folder, such as "../x.js". The
			// resulting IOException posts MSG_ERROR, which the handler does not act on, so that
			// list's index stops advancing.
			if (!isInsideFolder(folder, new File(folder, fileName))) {
				is.close();
				throw new IOException("File name outside resource folder: "
						+ fileName);
			}
			// A name with a slash is split at the last slash: "js/app.js" creates the subfolder
			// "js" and stores the file "app.js".
			int slashIndex = fileName.lastIndexOf("/");
			if (slashIndex != -1) {
				// 文件名
				String storedFileName = fileName.substring(slashIndex + 1,
						fileName.length());
				System.out.println(storedFileName);

				// 文件所在文件夹
				String folderName = fileName.substring(0, slashIndex);
				System.out.println(folderName);
				File folderFile = new File(folder, folderName);
				if (!folderFile.exists()) {
					folderFile.mkdirs();
				}

				file = new File(folderFile, storedFileName);

				try {
					file.createNewFile();// 创建文件
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				file = new File(folder, fileName);
			}

			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			int downloaded = 0;
			do {
				len = is.read(buffer);
				downloaded = downloaded + len;
				// 设置进度
				downloadProgress = (int) ((((float) downloaded) / length) * 100);
				handler.sendEmptyMessage(MSG_PROGRESS);// 通知进度改变
				// read returns -1 at the end of the stream. Completion is then posted with the
				// file info so the handler can advance the list.
				if (len <= 0) {
					Message message = new Message();
					message.what = H5UpdateService.MSG_FILE_DOWNLOADED;
					message.obj = updateFileInfo;
					handler.sendMessage(message);
					break;
				} else {
					fos.write(buffer, 0, len);
				}
			} while (!stopped);
			fos.close();
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(MSG_ERROR);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(MSG_ERROR);
		}
	}

	private static boolean isInsideFolder(File folder, File file)
			throws IOException {
		String base = folder.getCanonicalPath();
		String path = file.getCanonicalPath();
		// The separator is appended so that a base of ".../resource" does not also accept
		// ".../resource2/x".
		return path.startsWith(base.endsWith(File.separator) ? base : base
				+ File.separator);
	}

	void onFileDownloaded(int index, List<UpdateFileInfo> updateFiles) {
		// While the incremented index is below the size, the file at that index is started next.
		if (index != updateFiles.size()) { // 下载的文件未完
			startDownloads(updateFiles,index);
		} else { // 下载完成的最后一个文件
			Logger.infoTagged(TAG, "load all--------------------------------------");
			File resourceSrcFile = new File(Environment.getExternalStorageDirectory(),"kkkDownFile" + "/" + "resource");
			String resourceSrcPath = resourceSrcFile.getAbsolutePath() ;
			String targetPath = H5UrlProvider.getInstance()
						.getHotUrl(getApplicationContext())
						.replace("file:////", "");
			String resourcePath =  targetPath.replace("index.html", "");

			try {
				FileCopier.copyDirectory(resourceSrcPath, resourcePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
