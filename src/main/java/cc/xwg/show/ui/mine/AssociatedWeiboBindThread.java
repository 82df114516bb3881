package cc.xwg.show.ui.mine;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Runs the SINA install check and bind off the UI thread.
 */
class AssociatedWeiboBindThread extends Thread {

	final AssociatedWeiboClickListener listener;

	AssociatedWeiboBindThread(AssociatedWeiboClickListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		AssociatedAccountActivity.checkAppInstalledAndBind(
				this.listener.activity, SHARE_MEDIA.SINA);
	}
}
