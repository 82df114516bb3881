/*
 * Forwards a tap on a contact row's invite label to the adapter's listener, read at tap time, with
 * the position and contact captured at bind; with no listener the tap does nothing.
 */
package cc.xwg.show.ui.adapter;

import android.view.View;

import cc.xwg.show.bean.ContactInfo;

class ContactClickListener implements View.OnClickListener {
	final ContactAdapter adapter;
	private final int position;
	private final ContactInfo info;

	ContactClickListener(ContactAdapter adapter, int position, ContactInfo info) {
		this.adapter = adapter;
		this.position = position;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onContactClick(v, position, info);
		}
	}
}
