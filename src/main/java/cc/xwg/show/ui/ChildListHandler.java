/*
 * Stores the children returned by the server, marking each with type 1 and focus 1. Only children
 * whose ktid is not already stored are saved, and then ChildListManager is refreshed.
 */
package cc.xwg.show.ui;

import android.content.Context;

import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.MybabylistBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.ui.manager.ChildListManager;
import cc.xwg.show.util.ChildRepository;

	// 用于获取宝贝列表的handler
		class ChildListHandler extends KidsHttpHandler<MybabylistBean> {

			final BaseActivity activity;
			
			ChildListHandler(BaseActivity activity, Context context) {
				super(context);
				this.activity = activity;
			}

			@Override
			public void onSuccess(MybabylistBean result) {
				// A null result, a status other than 1, or a null or empty list returns early, so
				// no refresh happens.
				if (result == null || result.status != 1 || result.mybabylist == null || result.mybabylist.size() == 0) return;
				
				for (Child child : result.mybabylist) {
					child.setType(1);
					child.setFocus(1);
					// Type and focus are set on every child, but a child whose ktid is already
					// stored is not saved again.
					if (ChildRepository.findChildByKtid(child.getKtid()) == null) {
						child.save();
					}
				}
				ChildListManager.getInstance().refresh();
			}
		}
