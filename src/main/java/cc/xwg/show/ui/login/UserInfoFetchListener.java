package cc.xwg.show.ui.login;

import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.LoadingDialog;

import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

/**
 * Platform profile after authorization. Status 200 builds the user from loginType, openId and the
 * profile picture and tries the platform login with it; anything else shows a toast.
 */
class UserInfoFetchListener implements SocializeListeners.UMDataListener {

	final LoginActivity activity;
	private final LoadingDialog loadingDialog;

	UserInfoFetchListener(LoginActivity activity, LoadingDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onStart() {
		loadingDialog.show();
	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		// The dialog is closed before the check, so a failure closes it as well.
		loadingDialog.dismiss();
		if (status != 200 || info == null) {
			AppUtils.showToastText(activity.getApplicationContext(), "获取用户信息失败");
			return;
		}
		UserInfo user = new UserInfo();
		// loginType and openId come from the activity, where OAuthListener set openId before this
		// fetch.
		user.setType(activity.loginType);
		user.setUserid(activity.openId);
		// QQ and Weibo name the picture profile_image_url, WeChat headimgurl.
		Object face = info.containsKey("profile_image_url") ? info.get("profile_image_url") : info.get("headimgurl");
		// Without a picture in the profile, faceimg stays unset.
		if (face != null) {
			user.setFaceimg(face.toString());
		}
		activity.loginWithPlatform(user);
	}
}
