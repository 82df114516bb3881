package cc.xwg.show.ui.login;

import android.content.Context;
import android.view.View;

import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsHttpHandler;

/**
 * Reply to tryOauthLogin. Status 1 (known user) and 2 (new user) go on as a login; any other status
 * means no phone is bound to the platform account yet, so the screen switches to binding a phone
 * (the reverse of LoginActivity.onRightImageClick).
 */
class LoginResultHandler extends KidsHttpHandler<UserInfo> {

	final LoginActivity activity;

	LoginResultHandler(LoginActivity activity, Context context, boolean isShowLoading) {
		super(context, isShowLoading);
		this.activity = activity;
	}

	@Override
	public void onResult(UserInfo result) {
		// A null reply leaves the screen unchanged.
		if (result == null) {
			return;
		}
		if (result.status == 1 || result.status == 2) {
			activity.onSuccess(result);
		} else {
			// From here on the screen is in phone-binding mode. The platform login views are
			// hidden and the step view asks for a phone and a code.
			activity.loginMode = 2;
			activity.oauthLayout.setVisibility(View.GONE);
			activity.oauthTipsLayout.setVisibility(View.GONE);
			activity.stepView.setVisibility(View.VISIBLE);
		}
	}
}
