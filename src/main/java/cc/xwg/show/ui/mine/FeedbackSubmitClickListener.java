/*
 * On tap it checks the network, trims the typed feedback and, if anything remains, adds it to the
 * conversation and asks the activity to sync.
 */
package cc.xwg.show.ui.mine;

import android.text.TextUtils;
import android.view.View;

import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.NetworkUtils;

class FeedbackSubmitClickListener implements View.OnClickListener {

	final FeedbackActivity activity;

	FeedbackSubmitClickListener(FeedbackActivity feedbackActivity) {
		this.activity = feedbackActivity;
	}

	@Override
	public void onClick(View v) {
		if (!NetworkUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
			AppUtils.showToastText(this.activity.getApplicationContext(),
					"\u6ca1\u6709\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
			return;
		}
		// Trimming makes input of only spaces count as empty, so it only triggers the prompt
		// toast.
		String content = this.activity.contentEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			this.activity.conversation.addUserReply(content);
			this.activity.syncConversation();
		} else {
			AppUtils.showToastText(this.activity.getApplicationContext(), "\u8bf7\u8f93\u5165\u5185\u5bb9");
		}
	}
}
