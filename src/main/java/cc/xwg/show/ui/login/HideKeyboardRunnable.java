package cc.xwg.show.ui.login;

/**
 * Posted 20 ms after LoginActivity pauses: hides the soft keyboard. The typed code is kept, so the
 * user can come back from reading the SMS and go on.
 */
class HideKeyboardRunnable implements Runnable {

	final LoginActivity activity;

	HideKeyboardRunnable(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Only the keyboard is hidden. The entered text stays as it is.
		activity.hideKeyboard();
	}
}
