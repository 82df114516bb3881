/*
 * Handles a tap on the WeChat row. After a network check it reads the first local user's stored
 * Weixin value, then either unlinks in the background or starts WEIXIN authorization.
 */
package cc.xwg.show.ui.mine;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.NetworkUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

class AssociatedWeixinClickListener implements View.OnClickListener {

	final AssociatedAccountActivity activity;

	AssociatedWeixinClickListener(AssociatedAccountActivity associatedAccountActivity) {
		this.activity = associatedAccountActivity;
	}

	@Override
	public void onClick(View v) {
		// With no network, a toast is shown and the method returns before the user record is read.
		if (!NetworkUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
			AppUtils.showToastText(this.activity.getApplicationContext(),
					"\u6ca1\u6709\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
			return;
		}
		// A stored WeChat value starts the unbind in the background. An empty or null value
		// marks the row red and starts WEIXIN authorization.
		String weixin = ChildRepository.findFirstUser().getWeixin();
		if (!TextUtils.isEmpty(weixin)) {
			new AssociatedWeixinUnbindThread(this).start();
		} else {
			this.activity.weixinText.setText("\u672a\u5173\u8054");
			AssociatedAccountActivity.authorize(this.activity, SHARE_MEDIA.WEIXIN);
			// The red color is applied only after the authorize call returns, unlike the other
			// rows, which color first.
			this.activity.weixinText.setTextColor(Color.RED);
		}
	}
}
