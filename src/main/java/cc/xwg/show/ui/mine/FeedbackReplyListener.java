package cc.xwg.show.ui.mine;

import com.umeng.fb.c_2;

import java.util.List;

import cc.xwg.show.util.AppUtils;

/**
 * When the feedback has been sent, clears the input, shows a toast and closes the screen. Method a
 * does nothing.
 */
class FeedbackReplyListener implements c_2 {

	final FeedbackActivity activity;

	FeedbackReplyListener(FeedbackActivity feedbackActivity) {
		this.activity = feedbackActivity;
	}

	@Override
	public void a(List<com.umeng.fb.d.k> replies) {

	}

	// Called once the feedback has been sent
	@Override
	public void b(List<com.umeng.fb.d.k> replies) {
		this.activity.contentEdit.getEditableText().clear();
		AppUtils.showToastText(this.activity.getApplicationContext(), "\u53cd\u9988\u6210\u529f");
		this.activity.finish();
	}

}
