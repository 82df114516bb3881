/*
 * Runs on the main thread and applies results that other code stores on the LocalAddress activity.
 * Message 0 closes the loading dialog and installs the server-matched contact list in a new
 * adapter. Message 1 shows the raw phone contacts, and other codes are ignored.
 */
package cc.xwg.show.ui.friend;

import android.content.Context;
import android.os.Message;

import cc.xwg.show.ui.adapter.ContactAdapter;
import cc.xwg.show.util.WeakRefHandler;

class LocalAddressHandler extends WeakRefHandler {

    final LocalAddress localAddress;

    LocalAddressHandler(LocalAddress localAddress, Context context) {
        super(context);
        this.localAddress = localAddress;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                return;

            case 0: {
                localAddress.loadingDialog.dismiss();
                // allContacts becomes the same list object as contacts, not a copy, so in-place
                // changes to one show in the other.
                localAddress.allContacts = localAddress.contacts;
                // The activity is both the adapter's Context and its contact-click listener.
                localAddress.contactAdapter = new ContactAdapter(localAddress, localAddress.contacts);
                localAddress.contactAdapter.setOnContactClickListener(localAddress);
                localAddress.contactList.setAdapter(localAddress.contactAdapter);
                break;
            }

            // Message 1 shows the phone contacts that LocalAddressLoader reads.
            case 1: {
                localAddress.showContacts(localAddress.phoneContacts);
                break;
            }
        }
    }
}
