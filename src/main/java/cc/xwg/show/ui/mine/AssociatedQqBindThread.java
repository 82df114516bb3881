package cc.xwg.show.ui.mine;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Runs the QQ install check and bind off the UI thread.
 */
class AssociatedQqBindThread extends Thread {

	final AssociatedQqClickListener listener;

	AssociatedQqBindThread(AssociatedQqClickListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		AssociatedAccountActivity.checkAppInstalledAndBind(
				this.listener.activity, SHARE_MEDIA.QQ);
	}
}
