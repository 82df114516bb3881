/*
 * One-shot thread that unlinks the SINA account for the activity reached through the listener that
 * created it.
 */
package cc.xwg.show.ui.mine;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Runs the SINA unbind off the UI thread.
 */
class AssociatedWeiboUnbindThread extends Thread {

	final AssociatedWeiboClickListener listener;

	AssociatedWeiboUnbindThread(AssociatedWeiboClickListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		// Runs on this worker thread, so the unbind does not block the UI thread.
		AssociatedAccountActivity.unbind(
				this.listener.activity, SHARE_MEDIA.SINA);
	}
}
