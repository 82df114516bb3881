/*
 * Broadcast base class that calls the abstract onFollowFocusChanged when an intent with the
 * focus-changed action arrives; intents with any other action are ignored.
 */
package cc.xwg.show.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 关注状态变化（关注、取消关注宝宝）后调用
 * */
public abstract class FollowFocusHasChangedReceiver extends BroadcastReceiver {
	public static final String ACTION_FOCUS_HAS_CHANGED = "cc.xwg.show.action.focushaschanged";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The empty check guards against intents sent without an action.
		if (!TextUtils.isEmpty(action)
				&& action.equals(ACTION_FOCUS_HAS_CHANGED)) {
			onFollowFocusChanged();
		}
	}

	public abstract void onFollowFocusChanged();
}
