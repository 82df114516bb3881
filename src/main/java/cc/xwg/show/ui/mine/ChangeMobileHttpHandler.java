/*
 * Handles the reply to requesting a code for a new mobile number: on status 1 it opens
 * ConfirmCodeActivity with the number under the extra "mobile" and request code 200, and otherwise
 * it toasts the server's message.
 */
package cc.xwg.show.ui.mine;

import android.content.Context;
import android.content.Intent;

import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.AppUtils;

class ChangeMobileHttpHandler extends KidsHttpHandler<BaseBean> {
	private final String mobile;
	final ChangeMobileActivity activity;

	ChangeMobileHttpHandler(ChangeMobileActivity activity, Context context, boolean showLoading, String mobile) {
		super(context, showLoading);
		this.activity = activity;
		this.mobile = mobile;
	}

	@Override
	public void onResult(BaseBean result) {
		if (result.status == 1) {
			Intent intent = new Intent(this.activity, ConfirmCodeActivity.class);
			intent.putExtra("mobile", this.mobile);
			this.activity.startActivityForResult(intent, 200);
		} else {
			AppUtils.showToastText(this.activity.getApplicationContext(), result.message);
		}
	}
}
