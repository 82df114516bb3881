/*
 * Handles the reply to editing a child: on status 1 it writes the activity's edited child over the
 * stored row with the same ktid, reloads the current child from storage into ChildCache, and
 * closes with result code 100; otherwise it toasts the server message.
 */
package cc.xwg.show.ui.mine;

import android.content.Context;

import cc.xwg.show.bean.Child;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.Logger;
import cc.xwg.show.ui.selection.ChildCache;

class EditChildHttpHandler extends KidsHttpHandler<Child> {
	final EditChildInfoActivity activity;

	EditChildHttpHandler(EditChildInfoActivity activity, Context context, boolean showLoading) {
		super(context, showLoading);
		this.activity = activity;
	}

	@Override
	public void onResult(Child result) {
		if (result.getStatus() == 1) {
			AppUtils.showToastText(this.activity.getApplicationContext(), "修改小孩信息成功");
			this.activity.child.updateAll("ktid=?",
					new StringBuilder(String.valueOf(this.activity.child.getKtid())).toString());
			// The cache receives the reloaded record rather than the activity's object, so it
			// matches what was just stored.
			Child pendingChild = ChildRepository.findCurrentChild();
			Logger.error("=====child ktid===" + pendingChild.getKtid() + "====child name==" + pendingChild.getName());
			ChildCache.getInstance().setChild(pendingChild);
			this.activity.setResult(100);
			this.activity.finish();
		} else {
			AppUtils.showToastText(this.activity.getApplicationContext(), result.message);
		}
	}
}
