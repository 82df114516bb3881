/*
 * Thread wrapper that runs MainActivity.downloadH5App for the Mall app with the URL, file name and
 * bean given at construction.
 */
package cc.xwg.show.ui;

import cc.xwg.show.bean.H5AppBean;

class MallDownloadThread extends Thread {
	
	final MainActivity activity;
	
	MallDownloadThread(MainActivity activity, String downloadUrl,
			String fileName, H5AppBean bean) {
		super();
		this.activity = activity;
		this.downloadUrl = downloadUrl;
		this.fileName = fileName;
		this.appBean = bean;

	}
	
	@Override
	public void run() {
		// Runs on this new thread, so the download does not block the thread that started it.
		activity.downloadH5App(downloadUrl, fileName, appBean);
	}

	private final String downloadUrl;
	private final String fileName;
	private final H5AppBean appBean;
	

}
