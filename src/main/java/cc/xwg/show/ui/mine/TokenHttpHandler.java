/*
 * Handles the reply to an upload-token request: the loading dialog is closed on any result or
 * timeout, and with status 1 the token is used to upload the file at the activity's photoPath.
 */
package cc.xwg.show.ui.mine;

import android.content.Context;

import cc.xwg.show.bean.TokenBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.LoadingDialog;
import cc.xwg.show.util.StringUtils;

class TokenHttpHandler extends KidsHttpHandler<TokenBean> {
	private final LoadingDialog dialog;
	final EditChildInfoActivity activity;

	TokenHttpHandler(EditChildInfoActivity activity, Context context, LoadingDialog dialog) {
		super(context);
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onResult(TokenBean bean) {
		this.dialog.dismiss();
		if ((bean != null) && (bean.status == 1)) {
			this.activity.uploadAvatarFile(bean.getToken(), this.activity.photoPath);
		} else if (bean != null && !StringUtils.isBlank(bean.message))
			AppUtils.showToastText(this.activity.getApplicationContext(), bean.message);
	}

	@Override
	public void onTimeout() {
		// The base timeout handling runs first, then the dialog is closed so it does not stay on
		// screen.
		super.onTimeout();
		this.dialog.dismiss();
	}
}
