package cc.xwg.show.ui.friend;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cc.xwg.show.bean.ContactInfo;
import cc.xwg.show.bean.LocalAddressListBean;
import cc.xwg.show.http.KidsHttpHandler;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Merges the server's contact list with the phone contacts in contactMap.
 */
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
                    ArrayList<ContactInfo> arraylist = new ArrayList<>();
                    for (ContactInfo mContactInfo : localAddressListBean.contacts) {
                        // A contact with no mobile number, or one not found on the phone, gets a
                        // blank name and pinyin.
                        if (TextUtils.isEmpty(mContactInfo.getMobile()) || !localAddress.contactMap.containsKey(mContactInfo.getMobile())) {
                            mContactInfo.setName("");
                            mContactInfo.setPinyin("");
                            arraylist.add(mContactInfo);
                        } else {
                            // A matched contact reuses the phone entry, taking only the member
                            // flag from the server.
                            ContactInfo mContactInfo1 = localAddress.contactMap.get(mContactInfo.getMobile());
                            mContactInfo1.setIsmember(mContactInfo.getIsmember());
                            arraylist.add(mContactInfo1);
                        }
                    }

                    // Sorting before message 0 means the adapter sees the list already ordered by
                    // pinyin.
                    if (arraylist != null && arraylist.size() > 0)
                        Collections.sort(arraylist, new ContactInfoPinyinComparator());
                    localAddress.contacts = arraylist;
                    localAddress.handler.sendEmptyMessage(0);
                } else {
                    localAddress.loadingDialog.dismiss();
                }
            } else {
                localAddress.loadingDialog.dismiss();
                if (localAddressListBean != null && !TextUtils.isEmpty(localAddressListBean.message))
                    Toast.makeText(localAddress, localAddressListBean.message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
