/*
 * Applies account-binding results to the screen and to the stored user. Message 0 carries a text
 * to toast, message 123 carries a SHARE_MEDIA in obj and the platform uid in its data bundle, and
 * message 124 carries a server error text. For 123 the label of the matching platform shows linked
 * or not linked, and the uid is written to the first stored UserInfo and saved back by its ccid.
 */
package cc.xwg.show.ui.mine;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.ChildRepository;
import com.umeng.socialize.bean.SHARE_MEDIA;

class AssociatedAccountHandler extends Handler {
	final AssociatedAccountActivity activity;

	AssociatedAccountHandler(AssociatedAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			String result = (String) msg.obj;
			// Empty or null text is skipped, so no blank toast appears.
			if (!TextUtils.isEmpty(result))
				Toast.makeText(this.activity.getApplicationContext(), result, Toast.LENGTH_SHORT).show();
		}
		// 123: binding of a platform changed, the uid is empty when unbound
		if (msg.what == 123) {
			SHARE_MEDIA platform = (SHARE_MEDIA) msg.obj;
			String uid = msg.getData().getString("uid");

			// The three platform checks are separate ifs; a platform that matches none of them
			// changes nothing.
			if (platform.equals(SHARE_MEDIA.WEIXIN)) {
				if (TextUtils.isEmpty(uid)) {
					this.activity.weixinText.setText("未关联");
					this.activity.weixinText.setTextColor(Color.RED);
				} else {
					this.activity.weixinText.setTextColor(Color.parseColor("#333333"));
					this.activity.weixinText.setText("关联");
				}

				// The uid is stored as it is, even when empty, so unbinding clears the saved
				// value; the update is keyed on the user's ccid.
				UserInfo user = ChildRepository.findFirstUser();
				user.setWeixin(uid);
				user.updateAll(new String[] { "ccid=?", user.getCcid() });
			}
			if (platform.equals(SHARE_MEDIA.SINA)) {
				if (TextUtils.isEmpty(uid)) {
					this.activity.sinaText.setText("未关联");
					this.activity.sinaText.setTextColor(Color.RED);
				} else {
					this.activity.sinaText.setTextColor(Color.parseColor("#333333"));
					this.activity.sinaText.setText("关联");
				}

				UserInfo user = ChildRepository.findFirstUser();
				user.setWeibo(uid);
				user.updateAll(new String[] { "ccid=?", user.getCcid() });
			}

			if (platform.equals(SHARE_MEDIA.QQ)) {
				if (TextUtils.isEmpty(uid)) {
					this.activity.qqText.setText("未关联");
					this.activity.qqText.setTextColor(Color.RED);
				} else {
					this.activity.qqText.setText("关联");
					this.activity.qqText.setTextColor(Color.parseColor("#333333"));
				}

				UserInfo user = ChildRepository.findFirstUser();
				user.setQq(uid);
				user.updateAll(new String[] { "ccid=?", user.getCcid() });
			}
		}

		// 124: error message from the server
		if (msg.what == 124)
			AppUtils.showToastText(this.activity.getApplicationContext(), (String) msg.obj);
	}
}
