/*
 * Each share-menu callback passes the item and its view holder back to the adapter, so the
 * platform share methods can use the holder's video preview image for non-image items. Delete goes
 * to the adapter's requestDelete, and report only calls the toast helper with a thank-you message.
 */
package cc.xwg.show.ui.adapter;

import cc.xwg.show.bean.KidsTimeBean;
import cc.xwg.show.ui.callback.ShareMenuCallback;
import cc.xwg.show.util.AppUtils;

/**
 * Carries out the share menu's buttons for one timeline item.
 */
class KidsTimeActionListener implements ShareMenuCallback {
	final BaseKidsTimeAdapter adapter;
	private final KidsTimeBean bean;
	private final BaseKidsTimeAdapter.ViewHolder holder;

	KidsTimeActionListener(BaseKidsTimeAdapter adapter, KidsTimeBean bean, BaseKidsTimeAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.bean = bean;
		this.holder = holder;
	}

	@Override
	public void onShareWeixin() {
		adapter.shareToWeixin(bean, holder);
	}

	@Override
	public void onShareWeibo() {
		adapter.shareToWeibo(bean, holder);
	}

	@Override
	public void onReport() {
		AppUtils.showToastText(adapter.context, "感谢您的举报");
	}

	@Override
	public void onShareQq() {
		adapter.shareToQq(bean, holder);
	}

	@Override
	public void onDelete() {
		adapter.requestDelete(bean);
	}
}
