/*
 * Takes the server's reply to an avatar update. On status 1 it stores the activity's current
 * faceImagePath on the first local user and shows a toast.
 */
package cc.xwg.show.ui.mine;

import android.content.Context;

import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.ChildRepository;

class AvatarUpdateHandler extends KidsHttpHandler<BaseBean> {

	final EditUserActivity activity;

	AvatarUpdateHandler(EditUserActivity editUserActivity, Context context, boolean showLoading) {
		super(context, showLoading);
		this.activity = editUserActivity;
	}

	@Override
	public void onSuccess(BaseBean result) {
		// Any status other than 1 only shows a toast and leaves the local record unchanged.
		if (result.status == 1) {
			UserInfo user = ChildRepository.findFirstUser();
			user.setFaceimg(activity.faceImagePath);
			// Writes to every stored row whose ccid matches this user's ccid.
			user.updateAll("ccid=?", user.getCcid());
			AppUtils.showToastText(activity.getApplicationContext(), "\u4e0a\u4f20\u5934\u50cf\u6210\u529f");
		} else {
			AppUtils.showToastText(activity.getApplicationContext(), "\u4e0a\u4f20\u5934\u50cf\u5931\u8d25");
		}
	}
}
