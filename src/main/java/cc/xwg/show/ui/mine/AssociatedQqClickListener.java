package cc.xwg.show.ui.mine;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.NetworkUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Click handler for the QQ row: with no network, only a toast is shown and nothing else happens.
 */
class AssociatedQqClickListener implements View.OnClickListener {

	final AssociatedAccountActivity activity;

	AssociatedQqClickListener(AssociatedAccountActivity associatedAccountActivity) {
		this.activity = associatedAccountActivity;
	}

	@Override
	public void onClick(View v) {
		if (!NetworkUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
			AppUtils.showToastText(this.activity.getApplicationContext(),
					"\u6ca1\u6709\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
			return;
		}
		// An empty or null stored QQ value means there is no link yet, so the row is marked red
		// and authorization starts. Otherwise the unbind runs on a background thread.
		String qq = ChildRepository.findFirstUser().getQq();
		if (TextUtils.isEmpty(qq)) {
			this.activity.qqText.setText("\u672a\u5173\u8054");
			this.activity.qqText.setTextColor(Color.RED);
			AssociatedAccountActivity.authorize(this.activity, SHARE_MEDIA.QQ);
		} else {
			new AssociatedQqUnbindThread(this).start();
		}
	}
}
