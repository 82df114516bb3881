/*
 * Handles the server reply to deleting one timeline item. Status 1 decrements the child count for
 * the item's type and removes the item from the shared KidsTimeManager. Any other status shows the
 * server message as a toast when it is not blank, and a null response is ignored.
 */
package cc.xwg.show.ui.adapter;

import android.content.Context;

import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.bean.KidsTimeBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.ui.selection.KidsTimeManager;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.StringUtils;

class DeleteResponseHandler extends KidsHttpHandler<BaseBean> {
	final BaseKidsTimeAdapter adapter;
	private final KidsTimeBean bean;

	DeleteResponseHandler(BaseKidsTimeAdapter adapter, Context context, KidsTimeBean bean) {
		super(context);
		this.adapter = adapter;
		this.bean = bean;
	}

	@Override
	public void onResult(BaseBean response) {
		if (response != null) {
			if (response.status == 1) {
				AppUtils.decrementChildCount(bean.type);
				KidsTimeManager.getInstance().removeKidsTime(bean);
			} else {
				if (!StringUtils.isBlank(response.message)) {
					AppUtils.showToastText(adapter.context, response.message);
				}
			}
		}
	}
}
