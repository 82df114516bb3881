package cc.xwg.show.ui.mine;

import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.StringUtils;

import java.util.Timer;

/**
 * Second step of changing the mobile number: the SMS code sent to the "mobile" extra is entered
 * and submitted; success returns result 100. The resend button counts down 60 seconds.
 */
public class ConfirmCodeActivity extends BaseActivity {

	private EditText codeEdit;
	Button resendButton;
	private String mobile;

	/** Seconds left before the code can be asked for again. */
	int countdownSeconds = 60;
	Handler handler = new ConfirmCodeCountdownHandler(this);
	private Timer timer;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_confirm_code;
	}

	@Override
	protected void initData() {
		codeEdit = (EditText) findViewById(R.id.confirm_code_edit);
		resendButton = (Button) findViewById(R.id.confirm_code_resend);
	}

	@Override
	protected void bindData() {
		resendButton.setOnClickListener(new ResendCodeClickListener(this));
		findViewById(R.id.confirm_code_submit).setOnClickListener(new ConfirmCodeSubmitClickListener(this));
	}

	@Override
	protected void initOther() {
		setCenterTitle("输入验证码");
		mobile = getIntent().getStringExtra("mobile");
		((TextView) findViewById(R.id.confirm_code_mobile)).setText(mobile);
		// The code was sent just before this screen opened.
		startCountdown();
	}

	/**
	 * Submits the code: the new number is saved with it as the password.
	 */
	final void submitCode() {
		String code = codeEdit.getText().toString();
		// A blank code is rejected here and never reaches the server.
		if (StringUtils.isBlank(code)) {
			AppUtils.showToastText(getApplicationContext(), "请输入验证码");
		} else {
			String uuid = ChildRepository.findFirstUser().getUuid();
			// Argument order is uuid, then code, then mobile.
			KidsApi.getInstance().updateMobile(getApplicationContext(), uuid, code, mobile,
					new ChangeMobileResultHandler(this, this, true));
		}
	}

	/** Stops the countdown. */
	final void stopCountdown() {
		if (timer != null) {
			timer.cancel();
			// Nulled so that a second stop does nothing.
			timer = null;
		}
	}

	/** (Re)starts the countdown, one tick a second. */
	final void startCountdown() {
		// Cancelling first means a restart never leaves two timers ticking.
		stopCountdown();
		resendButton.setEnabled(false);
		// The button shows the current count straight away. The first tick comes after 1000 ms and
		// then one every second.
		resendButton.setText(countdownSeconds + "s");
		timer = new Timer();
		timer.schedule(new CountdownTimerTask(this), 1000, 1000);
	}

	/** Asks for a new code for the number. */
	final void resendCode() {
		String uuid = ChildRepository.findFirstUser().getUuid();
		KidsApi.getInstance().requestModifyMobileVerifyCode(getApplicationContext(), uuid, mobile,
				new ConfirmCodeErrorHandler(this, this, true));
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops any tick from arriving after the screen is gone.
		stopCountdown();
		super.onDestroy();
	}
}
