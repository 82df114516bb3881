package cc.xwg.show.ui.login;

import android.os.Bundle;
import android.text.TextUtils;

import cc.xwg.show.util.AppUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * Result of the platform authorization started by LoginActivity.authorize. A uid is kept as openId
 * and the platform profile is fetched next; a failed authorization is removed again.
 */
class OAuthListener implements SocializeListeners.UMAuthListener {

	final LoginActivity activity;

	OAuthListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		// A missing bundle or an empty uid counts as a failed authorization. openId then keeps its
		// old value and no profile is fetched.
		String uid = value == null ? null : value.getString("uid");
		if (TextUtils.isEmpty(uid)) {
			AppUtils.showToastText(activity.getApplicationContext(), "授权失败");
			return;
		}
		// This must be set before the fetch, because UserInfoFetchListener reads openId when it
		// builds the user.
		activity.openId = uid;
		activity.fetchPlatformUser(platform);
	}

	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {
		AppUtils.showToastText(activity.getApplicationContext(), "授权失败");
		// Only an error removes the authorization. A cancel leaves it as it is.
		activity.removeAuthorization(platform);
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		AppUtils.showToastText(activity.getApplicationContext(), "授权取消");
	}
}
