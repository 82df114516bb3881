/*
 * Opens the adapter's more menu when the view is tapped, passing the item and its holder so later
 * share actions can read the holder's preview image.
 */
package cc.xwg.show.ui.adapter;

import android.view.View;

import cc.xwg.show.bean.KidsTimeBean;

class ShareClickListener implements View.OnClickListener {
	final BaseKidsTimeAdapter adapter;
	private final KidsTimeBean bean;
	private final BaseKidsTimeAdapter.ViewHolder holder;

	ShareClickListener(BaseKidsTimeAdapter adapter, KidsTimeBean bean, BaseKidsTimeAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.bean = bean;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		adapter.showMoreMenu(bean, holder);
	}
}
