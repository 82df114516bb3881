/*
 * Merges the server's contact list with the phone contacts the LocalAddress activity has indexed
 * by mobile number in contactMap. It sorts the result by pinyin, stores it on the activity, and
 * posts message 0 so the handler builds the list view.
 */
package cc.xwg.show.ui.friend;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cc.xwg.show.bean.ContactInfo;
import cc.xwg.show.bean.LocalAddressListBean;
import cc.xwg.show.http.KidsHttpHandler;

import java.util.ArrayList;
import java.util.Collections;

class LocalAddressListHandler extends KidsHttpHandler<LocalAddressListBean> {

    final LocalAddress localAddress;

    LocalAddressListHandler(LocalAddress localAddress, Context context) {
        super(context);
        this.localAddress = localAddress;
    }

    @Override
    public void onSuccess(LocalAddressListBean localAddressListBean) {
        if (localAddressListBean != null) {
            if (localAddressListBean.status == 1) {
                if (localAddressListBean.contacts != null && localAddressListBean.contacts.size() > 0) {
                    ArrayList<ContactInfo> contacts = new ArrayList<>();
                    for (ContactInfo serverContact : localAddressListBean.contacts) {
                        // A server entry whose mobile is empty or missing from contactMap is kept
                        // but has its name and pinyin cleared. A matching entry is replaced by the
                        // phone's own ContactInfo, which takes the server's member flag. For
                        // example, server entries A (mobile in contactMap) and B (no mobile) give
                        // the phone's A plus B with a blank name.
                        if (TextUtils.isEmpty(serverContact.getMobile()) || !localAddress.contactMap.containsKey(serverContact.getMobile())) {
                            serverContact.setName("");
                            serverContact.setPinyin("");
                            contacts.add(serverContact);
                        } else {
                            ContactInfo phoneContact = localAddress.contactMap.get(serverContact.getMobile());
                            phoneContact.setIsmember(serverContact.getIsmember());
                            contacts.add(phoneContact);
                        }
                    }

                    if (contacts != null && contacts.size() > 0)
                        Collections.sort(contacts, new ContactInfoPinyinComparator());
                    localAddress.contacts = contacts;
                    localAddress.handler.sendEmptyMessage(0);
                } else {
                    // An empty or null list only closes the loading dialog and leaves the current
                    // list view unchanged.
                    localAddress.loadingDialog.dismiss();
                }
            } else {
                localAddress.loadingDialog.dismiss();
                // For a status other than 1, a server message is shown only when it is non-empty.
                if (localAddressListBean != null && !TextUtils.isEmpty(localAddressListBean.message))
                    Toast.makeText(localAddress, localAddressListBean.message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
