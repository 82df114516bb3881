package cc.xwg.show.ui.mine;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Runs the QQ unbind off the UI thread.
 */
class AssociatedQqUnbindThread extends Thread {

	final AssociatedQqClickListener listener;

	AssociatedQqUnbindThread(AssociatedQqClickListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		// Uses the activity held by the QQ click listener.
		AssociatedAccountActivity.unbind(
				this.listener.activity, SHARE_MEDIA.QQ);
	}
}
