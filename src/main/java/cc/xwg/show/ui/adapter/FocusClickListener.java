/*
 * Passes a click on a row's action view to ContactFocusAdapter's listener, with the position and
 * ContactInfo captured at bind time; a null listener makes the click do nothing.
 */
package cc.xwg.show.ui.adapter;

import android.view.View;

import cc.xwg.show.bean.ContactInfo;

class FocusClickListener implements View.OnClickListener {
    final ContactFocusAdapter adapter;
    private final int position;
    private final ContactInfo contactInfo;

    FocusClickListener(ContactFocusAdapter adapter, int position, ContactInfo contactInfo) {
        this.adapter = adapter;
        this.position = position;
        this.contactInfo = contactInfo;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onAction(view, this.position, contactInfo);
        }
    }
}
