/*
 * Shows the server's message for any reply whose status is not 1, and does nothing on status 1,
 * leaving the screen as it is.
 */
package cc.xwg.show.ui.mine;

import android.content.Context;

import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.AppUtils;

class ConfirmCodeErrorHandler extends KidsHttpHandler<BaseBean> {
	final ConfirmCodeActivity activity;

	ConfirmCodeErrorHandler(ConfirmCodeActivity activity, Context context, boolean showLoading) {
		super(context, showLoading);
		this.activity = activity;
	}

	@Override
	public void onResult(BaseBean result) {
		if (result.status != 1)
			AppUtils.showToastText(this.activity.getApplicationContext(), result.message);
	}
}
