/*
 * Handles the reply to an upload-token request. With status 1 it passes the token and the
 * activity's photoPath to uploadAvatarFile; the loading dialog is dismissed on success and on
 * timeout.
 */
package cc.xwg.show.ui.mine;

import android.content.Context;

import cc.xwg.show.bean.TokenBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.LoadingDialog;
import cc.xwg.show.util.StringUtils;

class EditUserTokenHandler extends KidsHttpHandler<TokenBean> {

	final EditUserActivity activity;
	private final LoadingDialog loadingDialog;

	EditUserTokenHandler(EditUserActivity editUserActivity, Context context, LoadingDialog loadingDialog) {
		super(context);
		this.activity = editUserActivity;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onTimeout() {
		super.onTimeout();
		// Runs after the base class's own timeout handling.
		loadingDialog.dismiss();
	}

	@Override
	public void onSuccess(TokenBean result) {
		loadingDialog.dismiss();
		// A null reply is treated like a failure and shows no toast.
		if (result != null && result.status == 1) {
			activity.uploadAvatarFile(result.getToken(), activity.photoPath);
		} else {
			if (result != null && !StringUtils.isBlank(result.message)) {
				AppUtils.showToastText(activity.getApplicationContext(), result.message);
			}
		}
	}
	
}
