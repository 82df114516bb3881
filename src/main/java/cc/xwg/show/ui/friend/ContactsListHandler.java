/*
 * Processes the server's contact reply and builds the data the contact list shows. For each
 * contact, the name is replaced by the local phone-book name when its mobile number is a key in
 * phoneToName, and the pinyin is then set. The contact's children are filtered to those the
 * contact administers whose ktid is not in excludedKtids. Contacts left with at least one child
 * are appended to allContacts, with their filtered list stored in allChildren under the contact's
 * ccid. The list is then sorted with ContactInfoPinyinComparator, and message 0 asks the activity
 * handler to show it. A null reply or an empty contacts list only dismisses the dialog, and a
 * status other than 1 also toasts the server message.
 */
package cc.xwg.show.ui.friend;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.ContactInfo;
import cc.xwg.show.bean.ContactsBabyListBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 获取通讯录好友信息 回调
 */
class ContactsListHandler extends KidsHttpHandler<ContactsBabyListBean> {
    final ContactsBabyList activity;

    ContactsListHandler(ContactsBabyList contactsBabyList, Context context) {
        super(context);
        activity = contactsBabyList;
    }

    @Override
    public void onSuccess(ContactsBabyListBean contactsBabyListBean) {
        if (contactsBabyListBean != null) {
            if (contactsBabyListBean.status == 1) {
                // Holds the admin id of the child being checked and is reused for each child.
                String accid;
                if (contactsBabyListBean.contacts != null && contactsBabyListBean.contacts.size() > 0) {
                    for (ContactInfo contact : contactsBabyListBean.contacts) {
                        if (contact == null) {
                            continue;
                        }
                        String contactName;

                        // 使用本地通讯录
                        if (!TextUtils.isEmpty(contact.getMobile())
                                && activity.phoneToName.containsKey(contact.getMobile())) {
                            // The phone-book name replaces the server name through setName, so the
                            // pinyin below and the later sort both use the local name.
                            contactName = activity.phoneToName.get(contact
                                    .getMobile());
                            contact.setName(contactName);
                        } else {
                            contactName = contact.getName();
                        }

                        // 如果名字不为空
                        if (!TextUtils.isEmpty(contactName)) {
                            // Pinyin comes from getName(), which equals contactName in both
                            // branches; a contact with an empty name keeps the pinyin the bean
                            // already had.
                            contact.setPinyin(StringUtils.toPinyin(contact.getName()));
                        }

                        if (contact.babylist != null && contact.babylist.size() > 0) {
                            ArrayList<Child> finalBabyList = new ArrayList<Child>();
                            for (Child child : contact.babylist) {
                                if (child == null) {
                                    continue;
                                }
                                // Precondition: getAdmin() must be non-null, because equals is
                                // called on it directly.
                                accid = child.getAdmin();
                                // 只保留联系人自己管理且未被排除的宝宝
                                if (accid.equals(contact.getCcid())
                                        && !(activity.excludedKtids.size() > 0 && activity.excludedKtids
                                                .contains(String.valueOf(child
                                                        .getKtid())))) {
                                    // A kept child gets focus 2 and type 2. For example, a contact
                                    // with ccid "A" whose children have admin "A" with ktid 5 and
                                    // admin "B" with ktid 6 keeps only ktid 5, and loses that one
                                    // too if "5" is in excludedKtids.
                                    child.setFocus(2);
                                    child.setType(2);
                                    finalBabyList.add(child);
                                }
                            }
                            if (finalBabyList.size() > 0) {
                                // A contact whose children were all filtered out is not added, so
                                // each added contact has a non-empty list under its ccid.
                                activity.allContacts.add(contact);
                                activity.allChildren.put(contact
                                        .getCcid(), finalBabyList);
                            }
                        }
                    }


                    // Sorting happens once, after every contact is collected, and the comparator
                    // rewrites each compared contact's pinyin to "#" when it does not start with a
                    // Latin letter.
                    if (activity.allContacts != null && activity.allContacts.size() > 0) {
                        // 联系人排序
                        Collections.sort(activity.allContacts, new ContactInfoPinyinComparator());
                    }

                    // Posted whenever the reply had contacts, even if none survived filtering; in
                    // that case message 0 shows whatever allContacts holds.
                    activity.handler.sendEmptyMessage(0);
                } else {
                    activity.loadingDialog.dismiss();
                }
            } else {
                activity.loadingDialog.dismiss();
                // For a status other than 1, the server's message is toasted only when it is
                // non-empty.
                if (contactsBabyListBean != null
                        && !TextUtils.isEmpty(contactsBabyListBean.message)) {
                    Toast.makeText(activity,
                            contactsBabyListBean.message,
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // fail
            activity.loadingDialog.dismiss();
        }
    }
}
