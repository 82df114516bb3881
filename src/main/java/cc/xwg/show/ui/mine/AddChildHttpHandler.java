/*
 * Handles the server reply to adding a child, turning the Child built on the edit screen into a
 * saved local record once the server accepts it with status 1, and otherwise showing the server's
 * message.
 */
package cc.xwg.show.ui.mine;

import android.content.Context;

import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.ui.selection.ChildCache;

class AddChildHttpHandler extends KidsHttpHandler<Child> {
	private final Child child;
	private final UserInfo userInfo;
	final EditChildInfoActivity activity;

	AddChildHttpHandler(EditChildInfoActivity activity, Context context, boolean showLoading, Child child, UserInfo userInfo) {
		super(context, showLoading);
		this.activity = activity;
		this.child = child;
		this.userInfo = userInfo;
	}

	@Override
	public void onResult(Child result) {
		if (result.getStatus() == 1) {
			AppUtils.showToastText(this.activity.getApplicationContext(), "添加小孩成功");
			// Only the ktid comes from the reply and every other field stays as entered; it is set
			// before save() so the stored row carries the server id.
			this.child.setKtid(result.getKtid());
			this.child.setType(1);
			this.child.setFocus(1);
			this.child.setAdmin(userInfo.getCcid());
			this.child.save();
			ChildCache.getInstance().setChild(this.child);
			this.activity.setResult(100);
			this.activity.finish();
		} else {
			AppUtils.showToastText(this.activity.getApplicationContext(), result.message);
		}
	}
}
