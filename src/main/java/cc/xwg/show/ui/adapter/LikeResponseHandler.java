/*
 * Applies a successful like or unlike reply to the local item, then updates the stored copy and
 * redraws that row; a failed reply shows the server message instead. The adapter's likeState is
 * read when the reply arrives, not when the request was sent.
 */
package cc.xwg.show.ui.adapter;

import android.content.Context;

import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.bean.KidsTimeBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.StringUtils;

import java.util.ArrayList;

class LikeResponseHandler extends KidsHttpHandler<BaseBean> {
	final BaseKidsTimeAdapter adapter;
	private final KidsTimeBean bean;
	private final int position;

	LikeResponseHandler(BaseKidsTimeAdapter adapter, Context context, KidsTimeBean bean, int position) {
		super(context);
		this.adapter = adapter;
		this.bean = bean;
		this.position = position;
	}

	@Override
	public void onResult(BaseBean response) {
		if (response != null) {
			if (response.status == 1) {
				if (bean.like == null) {
					bean.like = new ArrayList<>();
				}

				// 1: liked, 2: like withdrawn
				if (adapter.likeState == 1) {
					bean.like.add(Integer.parseInt(adapter.currentUser.getCcid()));
					// E.g. likecount 4 becomes 5 and the user's ccid is appended; an unlike
					// reverses both.
					bean.likecount += 1;
				} else if (adapter.likeState == 2) {
					if (bean.like != null && bean.like.size() > 0) {
						Integer ccid = Integer.parseInt(adapter.currentUser.getCcid());
						// Boxing to Integer makes List.remove(Object) delete the user's id rather
						// than the element at that index.
						bean.like.remove(ccid);
					}

					bean.likecount -= 1;
				}

				adapter.updateItem(bean);
				adapter.refreshItem(bean, position);
			} else {
				if (!StringUtils.isBlank(response.message)) {
					AppUtils.showToastText(adapter.context, response.message);
				}
			}
		}
	}
}
