package cc.xwg.show.ui;

import cc.xwg.show.bean.H5AppBean;

class NearbyDownloadThread extends Thread {
	
	/**
	 * The activity stays referenced until downloadH5App returns.
	 */
	final MainActivity activity;
	
	/**
	 * Arguments are kept in final fields and read only in run, after start.
	 */
	NearbyDownloadThread(MainActivity activity, String downloadUrl,
			String fileName, H5AppBean bean) {
		super();
		this.activity = activity;
		this.downloadUrl = downloadUrl;
		this.fileName = fileName;
		this.appBean = bean;

	}
	
	@Override
	public void run() {
		// This does the same work as MallDownloadThread, and downloadH5App runs off the UI thread.
		activity.downloadH5App(downloadUrl, fileName, appBean);
	}

	private final String downloadUrl;
	private final String fileName;
	private final H5AppBean appBean;
	

}
