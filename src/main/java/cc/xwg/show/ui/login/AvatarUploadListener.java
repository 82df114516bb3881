package cc.xwg.show.ui.login;

import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.Logger;
import cc.xwg.show.util.UploadTokenManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

/**
 * Qiniu result of the avatar upload in CompleteUserDataActivity: the CDN address of the returned
 * hash becomes faceImage (sent with the profile) and is shown in headView.
 */
class AvatarUploadListener implements UpCompletionHandler {

	final CompleteUserDataActivity activity;

	AvatarUploadListener(CompleteUserDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void complete(String key, ResponseInfo info, JSONObject response) {
		// The dialog closes on both outcomes.
		activity.loadingDialog.dismiss();
		// A null response counts as a failure. faceImage then keeps its earlier value and headView
		// is left unchanged.
		if (response != null) {
			String url = UploadTokenManager.getCdnUrl(response.optString("hash"));
			Logger.infoTagged("url", url);
			// This address is what the profile sends as the avatar.
			activity.faceImage = url;
			ImageLoader.getInstance().displayImage(url, activity.headView);
		} else {
			AppUtils.showToastText(activity.getApplicationContext(), "上传头像失败");
		}
	}
}
