package cc.xwg.show.ui.login;

import android.content.Context;

import cc.xwg.show.bean.TokenBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.StringUtils;

/**
 * Reply to getFaceImgToken: status 1 uploads the cropped avatar with the token; otherwise the
 * loading dialog closes and the server message is shown.
 */
class CompleteDataHandler extends KidsHttpHandler<TokenBean> {

	final CompleteUserDataActivity activity;

	CompleteDataHandler(CompleteUserDataActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onResult(TokenBean result) {
		// On success the dialog stays open. AvatarUploadListener closes it when the upload
		// finishes.
		if (result != null && result.status == 1) {
			activity.uploadImage(result.getToken(), activity.imagePath);
		} else {
			activity.loadingDialog.dismiss();
			// A failure without a message closes the dialog silently.
			if (result != null && !StringUtils.isBlank(result.message)) {
				AppUtils.showToastText(activity.getApplicationContext(), result.message);
			}
		}
	}

	@Override
	public void onTimeout() {
		// Closes the dialog here as well, otherwise it would stay open after a timeout.
		super.onTimeout();
		activity.loadingDialog.dismiss();
	}
}
