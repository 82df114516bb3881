/*
 * One-shot thread that unlinks the WEIXIN account for the activity reached through its listener.
 */
package cc.xwg.show.ui.mine;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Runs the WEIXIN unbind off the UI thread.
 */
class AssociatedWeixinUnbindThread extends Thread {

	final AssociatedWeixinClickListener listener;

	AssociatedWeixinUnbindThread(AssociatedWeixinClickListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		// Called on this worker thread, so the unbind does not block the UI thread.
		AssociatedAccountActivity.unbind(
				this.listener.activity, SHARE_MEDIA.WEIXIN);
	}
}
