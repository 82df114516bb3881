package cc.xwg.show.ui.login;

import android.content.Context;

import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.StringUtils;

/**
 * Reply to requestVerifyCode (phone login) and requestOauthVerifyCode (binding a phone to a platform
 * account): status 1 starts the resend countdown, any other status shows the server message.
 */
class SendCodeHandler extends KidsHttpHandler<BaseBean> {

	final LoginActivity activity;

	SendCodeHandler(LoginActivity activity, Context context, boolean isShowLoading) {
		super(context, isShowLoading);
		this.activity = activity;
	}

	@Override
	public void onResult(BaseBean result) {
		// Status 1 means the code was sent. Any other status with a blank message shows nothing.
		if (result.status == 1) {
			activity.startCountdown();
		} else if (!StringUtils.isBlank(result.message)) {
			AppUtils.showToastText(activity.getApplicationContext(), result.message);
		}
	}
}
