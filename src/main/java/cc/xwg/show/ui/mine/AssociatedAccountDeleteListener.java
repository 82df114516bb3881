/*
 * Reacts to removing a platform's authorization: on status 200 it asks the activity to record the
 * change, and in either case it posts the outcome text to the activity's handler as message 0 so
 * the toast is shown from the handler.
 */
package cc.xwg.show.ui.mine;

import android.os.Message;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import cc.xwg.show.util.Logger;

class AssociatedAccountDeleteListener implements SocializeListeners.SocializeClientListener {
	private final SHARE_MEDIA platform;
	final AssociatedAccountActivity activity;

	AssociatedAccountDeleteListener(AssociatedAccountActivity activity, SHARE_MEDIA platform) {
		this.activity = activity;
		this.platform = platform;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(int status, SocializeEntity entity) {
		String showText = "解除" + this.platform.toString() + "平台授权成功";
		// Any status other than 200 counts as failure; the status is logged and the bind call is
		// skipped.
		if (status != 200) {
			Logger.infoTagged("AssociatedAccountActivity", "解除" + this.platform.toString() + "平台授权失败[" + status
					+ "]");
			showText = "解除" + this.platform.toString() + "平台授权失败,请稍后再试";
		} else {
			this.activity.bindAccount(2, this.platform, "");
		}

		Message msg = new Message();
		msg.what = 0;
		msg.obj = showText;
		this.activity.handler.sendMessage(msg);
	}
}
