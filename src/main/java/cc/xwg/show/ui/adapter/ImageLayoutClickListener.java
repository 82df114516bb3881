package cc.xwg.show.ui.adapter;

import android.view.View;

import cc.xwg.show.bean.KidsTimeBean;

/**
 * A tap here only opens the item's detail view, the same call the video layout listener makes.
 */
class ImageLayoutClickListener implements View.OnClickListener {
	final BaseKidsTimeAdapter adapter;
	private final KidsTimeBean bean;

	ImageLayoutClickListener(BaseKidsTimeAdapter adapter, KidsTimeBean bean) {
		this.adapter = adapter;
		this.bean = bean;
	}

	@Override
	public void onClick(View view) {
		// Passes false, unlike the comment listener's true; otherwise both make the identical
		// openDetail call.
		adapter.openDetail(bean, false);
	}
}
