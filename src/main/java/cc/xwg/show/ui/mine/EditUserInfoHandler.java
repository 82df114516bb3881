/*
 * Handles the reply to saving the user profile. On status 1 it writes the edited UserInfo to local
 * storage, sets result code 100, broadcasts faceImagePath under "imgurl" and finishes the
 * activity.
 */
package cc.xwg.show.ui.mine;

import android.content.Context;
import android.content.Intent;

import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.StringUtils;

class EditUserInfoHandler extends KidsHttpHandler<UserInfo> {

	final EditUserActivity activity;
	private final UserInfo userInfo;

	EditUserInfoHandler(EditUserActivity editUserActivity, Context context, boolean showLoading,
			UserInfo userInfo) {
		super(context, showLoading);
		this.activity = editUserActivity;
		this.userInfo = userInfo;
	}

	@Override
	public void onSuccess(UserInfo result) {
		if (result.status == 1) {
			// Local storage is updated only after the server accepts, so a rejected save leaves
			// the stored record unchanged.
			userInfo.updateAll("ccid=?", userInfo.getCcid());
			activity.setResult(100);
			activity.sendBroadcast(new Intent("key_change_icon_receiver").putExtra(
					"imgurl", activity.faceImagePath));
			activity.finish();
		} else {
			// On failure a toast appears only when the server sent a non-blank message; otherwise
			// nothing is shown.
			if (!StringUtils.isBlank(result.message)) {
				AppUtils.showToastText(activity.getApplicationContext(), result.message);
			}
		}
	}
}
