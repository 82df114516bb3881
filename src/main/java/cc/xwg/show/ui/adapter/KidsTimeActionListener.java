package cc.xwg.show.ui.adapter;

import cc.xwg.show.bean.KidsTimeBean;
import cc.xwg.show.ui.callback.PageCallback;
import cc.xwg.show.util.AppUtils;

/**
 * Maps the generic page callback slots onto item actions, so each callback name says nothing about
 * what it triggers.
 */
class KidsTimeActionListener implements PageCallback {
	final BaseKidsTimeAdapter adapter;
	private final KidsTimeBean bean;
	private final BaseKidsTimeAdapter.ViewHolder holder;

	KidsTimeActionListener(BaseKidsTimeAdapter adapter, KidsTimeBean bean, BaseKidsTimeAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.bean = bean;
		this.holder = holder;
	}

	@Override
	public void onStart() {
		adapter.bindExtra(bean, holder);
	}

	@Override
	public void onStop() {
		adapter.bindFooter(bean, holder);
	}

	@Override
	public void onResume2() {
		// Shows a thank-you toast for a report; nothing else happens on this callback.
		AppUtils.showToastText(adapter.context, "感谢您的举报");
	}

	@Override
	public void onPause2() {
		adapter.bindHeader(bean, holder);
	}

	@Override
	public void onDestroy2() {
		adapter.requestDelete(bean);
	}
}
