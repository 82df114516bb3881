/*
 * Handles the server reply to completeUserData. On status 1 it saves the submitted UserInfo, marks
 * the user logged in, opens MainActivity and finishes the form. Otherwise it only shows the
 * server's message, if there is one.
 */
package cc.xwg.show.ui.login;

import android.content.Context;
import android.content.Intent;

import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.ui.MainActivity;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.StringUtils;

class CompleteUserDataHandler extends KidsHttpHandler<UserInfo> {

	final CompleteUserDataActivity activity;
	private final UserInfo userInfo;

	CompleteUserDataHandler(CompleteUserDataActivity activity, Context context,
			boolean isShowLoading, UserInfo userInfo) {
		super(context, isShowLoading);
		this.activity = activity;
		this.userInfo = userInfo;
	}

	@Override
	public void onSuccess(UserInfo result) {
		if (result.status == 1) {
			// The saved object is the one built in submitUserData, not the server's result.
			userInfo.save();
			AppUtils.setLoggedIn(activity.getApplicationContext());
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
		} else if (!StringUtils.isBlank(result.message)) {
			AppUtils.showToastText(activity.getApplicationContext(), result.message);
		}
	}
}
