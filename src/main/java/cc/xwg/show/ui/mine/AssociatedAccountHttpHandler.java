/*
 * Turns the server reply to a bind request into a message for the activity's handler: status 1
 * sends message 123 with the activity's platform and pendingUid, and any other status sends
 * message 124 with the server's text.
 */
package cc.xwg.show.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.http.KidsHttpHandler;

class AssociatedAccountHttpHandler extends KidsHttpHandler<BaseBean> {
	final AssociatedAccountActivity activity;

	AssociatedAccountHttpHandler(AssociatedAccountActivity activity, Context context, boolean showLoading) {
		super(context, showLoading);
		this.activity = activity;
	}

	@Override
	public void onResult(BaseBean result) {
		if (result.status == 1) {
			Message msg = new Message();
			msg.what = 123;
			// platform and pendingUid are read when the reply arrives, not when the request was
			// made.
			msg.obj = this.activity.platform;
			Bundle data = new Bundle();
			data.putString("uid", this.activity.pendingUid);
			msg.setData(data);
			this.activity.handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 124;
			msg.obj = result.message;
			this.activity.handler.sendMessage(msg);
		}
	}
}
