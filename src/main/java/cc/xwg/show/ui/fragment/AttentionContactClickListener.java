package cc.xwg.show.ui.fragment;

import android.view.View;

import cc.xwg.show.bean.ContactInfo;

/**
 * Click handler for one contact row: hands that row's contact to the fragment for removal.
 */
class AttentionContactClickListener
    implements View.OnClickListener
{
    final AttentionFragment fragment;

    private final ContactInfo info;

    AttentionContactClickListener(AttentionFragment fragment, ContactInfo contact)
    {
        this.fragment = fragment;
        info = contact;

    }
    //解除操作
    @Override
    public void onClick(View v)
    {
        // Uses the contact captured at construction, not anything read from the clicked view.
        fragment.removeContact(info);
    }
}
