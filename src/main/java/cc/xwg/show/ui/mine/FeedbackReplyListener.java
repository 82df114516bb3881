package cc.xwg.show.ui.mine;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

import cc.xwg.show.util.AppUtils;

/**
 * When the feedback has been sent, clears the input, shows a toast and closes the screen.
 * onReceiveDevReply does nothing.
 */
class FeedbackReplyListener implements SyncListener {

	final FeedbackActivity activity;

	FeedbackReplyListener(FeedbackActivity feedbackActivity) {
		this.activity = feedbackActivity;
	}

	@Override
	public void onReceiveDevReply(List<Reply> replies) {

	}

	// Called once the feedback has been sent
	@Override
	public void onSendUserReply(List<Reply> replies) {
		this.activity.contentEdit.getEditableText().clear();
		AppUtils.showToastText(this.activity.getApplicationContext(), "\u53cd\u9988\u6210\u529f");
		this.activity.finish();
	}

}
