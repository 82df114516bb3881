/*
 * Updates the resend button as the code countdown ticks; msg.what is the seconds left, so 0
 * re-enables the button and any other value shows the count, for example 42s.
 */
package cc.xwg.show.ui.mine;

import android.os.Handler;
import android.os.Message;

import cc.xwg.show.util.PrefsHelper;

class ConfirmCodeCountdownHandler extends Handler {
	final ConfirmCodeActivity activity;

	ConfirmCodeCountdownHandler(ConfirmCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Each tick saves the current time and the seconds left under timeLong and timeInt before
		// the what check, so the final zero tick is saved too.
		PrefsHelper.getInstance(this.activity.getApplicationContext()).putString("timeLong",
				new StringBuilder(String.valueOf(System.currentTimeMillis())).toString());
		PrefsHelper.getInstance(this.activity.getApplicationContext()).putInt("timeInt",
				this.activity.countdownSeconds);
		if (msg.what == 0) {
			this.activity.resendButton.setText("重新获取");
			this.activity.resendButton.setEnabled(true);
		} else {
			this.activity.resendButton.setText(new StringBuilder(String.valueOf(this.activity.countdownSeconds))
					.append("s").toString());
		}
	}
}
