package cc.xwg.show.ui.login;

import android.content.Context;

import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsHttpHandler;

/**
 * Reply to checkOauthVerifyCode (platform account bound to a phone); LoginActivity.onSuccess decides by the status.
 */
class ThirdPartyLoginHandler extends KidsHttpHandler<UserInfo> {

	final LoginActivity activity;

	ThirdPartyLoginHandler(LoginActivity activity, Context context, boolean isShowLoading) {
		super(context, isShowLoading);
		this.activity = activity;
	}

	@Override
	public void onResult(UserInfo result) {
		// Passed on unchecked, null included. Status handling is shared with phone login.
		activity.onSuccess(result);
	}
}
