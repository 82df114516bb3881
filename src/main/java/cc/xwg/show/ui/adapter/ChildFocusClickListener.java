package cc.xwg.show.ui.adapter;

import android.view.View;

import cc.xwg.show.bean.Child;

/**
 * Clicks on the followed label are ignored in select mode or when no listener is set.
 */
class ChildFocusClickListener implements View.OnClickListener {
	final ChildAdapter adapter;
	private final int position;
	private final Child child;

	ChildFocusClickListener(ChildAdapter adapter, int position, Child child) {
		this.adapter = adapter;
		this.position = position;
		this.child = child;
	}

	@Override
	public void onClick(View v) {
		if (adapter.onChildClickListener != null && !adapter.selectMode) {
			adapter.onChildClickListener.onChildClick(v, position, child);
		}
	}
}
