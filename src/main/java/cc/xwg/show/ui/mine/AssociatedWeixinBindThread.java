package cc.xwg.show.ui.mine;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Runs the WEIXIN install check and bind off the UI thread.
 */
class AssociatedWeixinBindThread extends Thread {

	final AssociatedWeixinClickListener listener;

	AssociatedWeixinBindThread(AssociatedWeixinClickListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		AssociatedAccountActivity.checkAppInstalledAndBind(
				this.listener.activity, SHARE_MEDIA.WEIXIN);
	}
}
