/*
 * Abstract receiver for the follow-baby success broadcast: when the action matches, it takes the
 * Child from the extra and passes it to the subclass through onFocusSuccess.
 */
package cc.xwg.show.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.xwg.show.bean.Child;

import java.io.Serializable;

public abstract class FocusFollowBabySuccessReceiver extends BroadcastReceiver {
	/**
	 * 关注宝宝成功的广播,页面控件接收到此广播后要做处理,同步信息
	 */
	public static final String ACTION_FOCUS_FOLLOW_BABY_SUCCESS = "cc.xwg.show.action_focus_followbaby_success";
	public static final String EXTRA_FOCUS_CHILD = "key_focus_followbaby_success";
	private Child focusedChild = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			if (action.equals(ACTION_FOCUS_FOLLOW_BABY_SUCCESS)) {
				Serializable focusedChildObject = intent
						.getSerializableExtra(EXTRA_FOCUS_CHILD);
				if (focusedChildObject != null
						&& focusedChildObject instanceof Child) {
					// focusedChild is a field that is only overwritten when a valid Child arrives,
					// so a later broadcast without one passes on the child from an earlier
					// broadcast, or null if none came before.
					focusedChild = (Child) focusedChildObject;
				}
				onFocusSuccess(focusedChild);
			}
		}
	}

	/**
	 * 发起宝宝关注成功后调用
	 */
	public abstract void onFocusSuccess(Child focusedChild);

}
