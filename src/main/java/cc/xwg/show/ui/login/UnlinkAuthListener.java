/*
 * Receives the result of removing one platform's authorization and writes it to the log, tagged
 * "LoginActivity".
 */
package cc.xwg.show.ui.login;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import cc.xwg.show.util.Logger;

/**
 * Result of removing a platform authorization (deleteOauth); only logged, status 200 is success.
 */
class UnlinkAuthListener implements SocializeListeners.SocializeClientListener {

	final LoginActivity activity;
	/**
	 * Kept so the log line can name the platform whose authorization was removed.
	 */
	private final SHARE_MEDIA platform;

	UnlinkAuthListener(LoginActivity activity, SHARE_MEDIA platform) {
		this.activity = activity;
		this.platform = platform;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(int status, SocializeEntity entity) {
		// The line holds the platform's string form and the status code in brackets.
		Logger.infoTagged("LoginActivity", "解除" + platform.toString() + "平台授权[" + status + "]");
	}
}
