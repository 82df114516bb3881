/*
 * Receives the result of a third-party authorization on the account-binding screen and, when a uid
 * comes back, asks the activity to bind that platform account; start, error and cancel events are
 * ignored.
 */
package cc.xwg.show.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

class AssociatedAccountAuthListener implements SocializeListeners.UMAuthListener {
	final AssociatedAccountActivity activity;

	AssociatedAccountAuthListener(AssociatedAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
	}

	@Override
	public void onError(com.umeng.socialize.exception.SocializeException exception, SHARE_MEDIA platform) {
	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		String uid = value.getString("uid");
		Log.d("uid", platform.toString() + " " + uid);
		// An empty or missing uid counts as a failed authorization, so only a toast is shown.
		if (!TextUtils.isEmpty(uid)) {
			this.activity.bindAccount(1, platform, uid);
		} else
			Toast.makeText(this.activity, "授权失败...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
	}
}
