/*
 * Handles a tap on the Weibo row of the linked-accounts screen. It checks the network, reads the
 * first local user's stored Weibo value, and then either unlinks the account in the background or
 * starts linking.
 */
package cc.xwg.show.ui.mine;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.NetworkUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

class AssociatedWeiboClickListener implements View.OnClickListener {

	final AssociatedAccountActivity activity;

	AssociatedWeiboClickListener(AssociatedAccountActivity associatedAccountActivity) {
		this.activity = associatedAccountActivity;
	}

	@Override
	public void onClick(View v) {
		// With no network, a toast is shown and the method returns, so neither the stored value
		// nor the row changes.
		if (!NetworkUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
			AppUtils.showToastText(this.activity.getApplicationContext(),
					"\u6ca1\u6709\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
			return;
		}
		// A stored Weibo value starts the unbind in the background. An empty or null value
		// marks the row red and starts SINA authorization.
		String weibo = ChildRepository.findFirstUser().getWeibo();
		if (!TextUtils.isEmpty(weibo)) {
			// Only the row's color is reset to dark gray before the background unbind starts; the
			// label text is not touched here.
			this.activity.sinaText.setTextColor(Color.parseColor("#333333"));
			new AssociatedWeiboUnbindThread(this).start();
		} else {
			this.activity.sinaText.setText("\u672a\u5173\u8054");
			this.activity.sinaText.setTextColor(Color.RED);
			AssociatedAccountActivity.authorize(this.activity, SHARE_MEDIA.SINA);
		}
	}
}
