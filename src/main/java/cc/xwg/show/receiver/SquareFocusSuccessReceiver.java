/*
 * Abstract receiver for the square follow-success broadcast. It reads a ktid from the intent and
 * takes the uuid of the first stored user. It then requests that baby's info through KidsApi, and
 * the result comes back later through SquareFocusHttpHandler, which calls onSquareFocusSuccess.
 */
package cc.xwg.show.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.util.ChildRepository;

/**
 * 在广场关注宝宝成功后调用
 * */
public abstract class SquareFocusSuccessReceiver extends BroadcastReceiver {
	public static final String ACTION_SQUARE_FOCUS_SUCCESS = "cc.xwg.show.action.square.focussuccess";
	public static final String EXTRA_KTID = "square_ktid";
	Child child;

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)
				&& action.equals(ACTION_SQUARE_FOCUS_SUCCESS)) {
			// -1 marks a missing ktid, and the check below skips the request in that case.
			int ktid = intent.getIntExtra(EXTRA_KTID, -1);

			UserInfo user = ChildRepository.findFirstUser();
			if (user != null) {
				String uuid = user.getUuid();
				if (!TextUtils.isEmpty(uuid) && ktid != -1) {
					// The request is asynchronous, so onSquareFocusSuccess runs after onReceive
					// has returned and only if the handler's status check passes.
					KidsApi.getInstance().getBabyInfo(context, uuid, ktid,

					new SquareFocusHttpHandler(this, context));
				}
			}
		}
	}

	public abstract void onSquareFocusSuccess(Child child);
}
