/*
 * Completes an avatar upload: the loading dialog is closed on both outcomes, and on success the
 * stored file's hash is turned into a CDN URL that is shown in the avatar view and kept in
 * faceImagePath.
 */
package cc.xwg.show.ui.mine;

import cc.xwg.show.bean.UploadResult;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.LoadingDialog;
import cc.xwg.show.util.Logger;
import cc.xwg.show.util.UploadTokenManager;

import com.nostra13.universalimageloader.core.ImageLoader;

class AvatarUploadListener implements UploadTokenManager.UploadCallback {
	private final LoadingDialog dialog;
	final EditChildInfoActivity activity;

	AvatarUploadListener(EditChildInfoActivity activity, LoadingDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(UploadResult uploadResult) {
		this.dialog.dismiss();
		String url = UploadTokenManager.getCdnUrl(uploadResult.hash);
		ImageLoader.getInstance().displayImage(url, this.activity.avatarView);
		Logger.infoTagged("url", url);
		// faceImagePath changes only on success, so a failed upload leaves the earlier value in
		// place.
		this.activity.faceImagePath = url;
	}

	@Override
	public void onFailure() {
		this.dialog.dismiss();
		AppUtils.showToastText(this.activity.getApplicationContext(), "上传头像失败");
	}
}
