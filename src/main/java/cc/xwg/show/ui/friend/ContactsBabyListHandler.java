/*
 * Runs ContactsBabyList actions by message code. Code 0 dismisses the loading dialog and hands
 * allContacts and allChildren to the adapter, code 1 calls loadContactsInBackground, and code 2
 * calls updateView. Other codes are ignored.
 */
package cc.xwg.show.ui.friend;

import android.content.Context;
import android.os.Message;

import cc.xwg.show.util.WeakRefHandler;

class ContactsBabyListHandler extends WeakRefHandler {
    final ContactsBabyList activity;

    ContactsBabyListHandler(ContactsBabyList contactsBabyList, Context context) {
        super(context);
        activity = contactsBabyList;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.loadingDialog.dismiss();
                // ContactsListHandler posts code 0 after it has filled and sorted both
                // collections.
                activity.adapter.setData(activity.allContacts, activity.allChildren);
                break;
            case 1:
                activity.loadContactsInBackground();
                break;
            case 2:
                activity.updateView();
                break;
            default:
                break;
        }
    }
}
