package cc.xwg.show.ui.login;

import android.os.CountDownTimer;

/**
 * Counts down on the get-code button ("60s", "59s", ...) with the button disabled, then enables it
 * again as "重新获取".
 */
class ResendCountdownTimer extends CountDownTimer {

	final LoginActivity activity;

	ResendCountdownTimer(LoginActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The button stays disabled for every tick, not just the first.
		activity.getCodeButton.setEnabled(false);
		// Whole seconds, rounded down: 59,400 ms left shows "59s".
		activity.getCodeButton.setText(millisUntilFinished / 1000 + "s");
	}

	@Override
	public void onFinish() {
		activity.getCodeButton.setEnabled(true);
		activity.getCodeButton.setText("重新获取");
	}
}
