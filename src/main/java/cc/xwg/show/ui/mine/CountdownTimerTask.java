/*
 * Each run lowers countdownSeconds by one, sends the new value to the handler as msg.what, and
 * stops the countdown once it reaches zero or below.
 */
package cc.xwg.show.ui.mine;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
	final ConfirmCodeActivity activity;

	CountdownTimerTask(ConfirmCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.countdownSeconds -= 1;
		this.activity.handler.sendEmptyMessage(this.activity.countdownSeconds);
		if (this.activity.countdownSeconds <= 0) {
			System.out.println("end");
			this.activity.stopCountdown();
		}
	}
}
