package cc.xwg.show.ui.mine;

import android.view.View;

class ResendCodeClickListener implements View.OnClickListener {
	final ConfirmCodeActivity activity;

	ResendCodeClickListener(ConfirmCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Restarts the countdown at 60 seconds before a new code is asked for.
		this.activity.countdownSeconds = 60;
		this.activity.startCountdown();
		this.activity.resendCode();
	}
}
