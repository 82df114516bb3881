/*
 * Handles the reply to confirming a mobile change: status 1 toasts success, sets result code 100
 * and closes the screen, while any other status toasts the server message and leaves the screen
 * open for another try.
 */
package cc.xwg.show.ui.mine;

import android.content.Context;

import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.AppUtils;

class ChangeMobileResultHandler extends KidsHttpHandler<BaseBean> {
	final ConfirmCodeActivity activity;

	ChangeMobileResultHandler(ConfirmCodeActivity activity, Context context, boolean showLoading) {
		super(context, showLoading);
		this.activity = activity;
	}

	@Override
	public void onResult(BaseBean result) {
		if (result.status == 1) {
			AppUtils.showToastText(this.activity.getApplicationContext(), "修改手机号码成功");
			this.activity.setResult(100);
			this.activity.finish();
		} else {
			AppUtils.showToastText(this.activity.getApplicationContext(), result.message);
		}
	}
}
