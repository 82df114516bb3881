/*
 * Finishes an avatar file upload. On success it turns the returned hash into a CDN URL, which is
 * saved on the first local user, shown in the avatar view and kept in the activity's
 * faceImagePath.
 */
package cc.xwg.show.ui.mine;

import cc.xwg.show.bean.UploadResult;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.LoadingDialog;
import cc.xwg.show.util.Logger;
import cc.xwg.show.util.UploadTokenManager;

import com.nostra13.universalimageloader.core.ImageLoader;

class AvatarUploadCallback implements UploadTokenManager.UploadCallback {

	final EditUserActivity activity;
	private final LoadingDialog loadingDialog;

	AvatarUploadCallback(EditUserActivity editUserActivity, LoadingDialog loadingDialog) {
		this.activity = editUserActivity;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onSuccess(UploadResult result) {
		// Both callbacks dismiss the dialog first, so it closes whether the upload succeeds or
		// fails.
		loadingDialog.dismiss();
		String url = UploadTokenManager.getCdnUrl(result.hash);
		UserInfo user = ChildRepository.findFirstUser();
		user.setFaceimg(url);
		user.updateAll("ccid=?", user.getCcid());
		ImageLoader.getInstance().displayImage(url, activity.avatarView);
		Logger.infoTagged("url", url);
		// AvatarUpdateHandler and EditUserInfoHandler read this field, so they see the new URL
		// once this has run.
		activity.faceImagePath = url;
	}

	@Override
	public void onFailure() {
		loadingDialog.dismiss();
		AppUtils.showToastText(activity.getApplicationContext(), "\u4e0a\u4f20\u5934\u50cf\u5931\u8d25");
	}
}
