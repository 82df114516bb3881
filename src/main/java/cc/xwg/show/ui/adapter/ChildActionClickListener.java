/*
 * Routes a tap to the adapter's OnChildActionListener with the row position and child captured at
 * bind time. The listener is read at tap time, select mode adds the adapter's current keyword, and
 * with no listener the tap is ignored.
 */
package cc.xwg.show.ui.adapter;

import android.view.View;

import cc.xwg.show.bean.Child;

class ChildActionClickListener implements View.OnClickListener {
	final ChildAdapter adapter;
	private final int position;
	private final Child child;

	ChildActionClickListener(ChildAdapter adapter, int position, Child child) {
		this.adapter = adapter;
		this.position = position;
		this.child = child;
	}

	@Override
	public void onClick(View v) {
		if (adapter.onChildActionListener != null) {
			if (adapter.selectMode) {
				adapter.onChildActionListener.onChildAction(v, position, child, adapter.keyword);
			} else {
				adapter.onChildActionListener.onChildAction(v, position, child);
			}
		}
	}
}
