package cc.xwg.show.ui;

import cc.xwg.show.bean.H5AppBean;

class H5UnzipRetryThread extends Thread {
	
	final MainActivity activity;
	
	H5UnzipRetryThread(MainActivity activity, String srcPath,
			String objFolder, H5AppBean bean) {
		super();
		this.activity = activity;
		this.srcPath = srcPath;
		this.objFolder = objFolder;
		this.appBean = bean;

	}
	
	@Override
	public void run() {
		// This does the same work as H5UnzipThread, and downloadH5App runs off the UI thread.
		activity.downloadH5App(srcPath, objFolder, appBean);
	}

	private final String srcPath;
	private final String objFolder;
	private final H5AppBean appBean;
	

}
