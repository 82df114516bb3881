/*
 * Rebuilds the list of contacts who follow the current child. On status 1 with a non-empty member
 * list, each non-null contact is stamped with the fragment's childKtid. A contact is kept only
 * when a user is logged in and the contact's ccid differs from that user's. Kept contacts fill
 * both the list and a ccid-keyed map and replace all stored ContactInfo rows; they are then
 * sorted, and message 0 redraws them.
 */
package cc.xwg.show.ui.fragment;

import android.content.Context;
import android.text.TextUtils;

import cc.xwg.show.bean.BabyMembeListBean;
import cc.xwg.show.bean.ContactInfo;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.ui.friend.ContactInfoPinyinComparator;

import java.util.Collections;

import org.litepal.crud.DataSupport;

class MemberListHandler extends KidsHttpHandler<BabyMembeListBean> {
    final AttentionFragment fragment;

    MemberListHandler(AttentionFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onResult(BabyMembeListBean result) {
        if (result == null) {
            return;
        }
        if (result.status != 1) {
            return;
        }

        // A null or empty member list leaves the old list and map untouched and sends no redraw.
        if (result.memberlist != null && result.memberlist.size() > 0) {
            fragment.focusMeList.clear();
            fragment.focusMeContactMap.clear();
            for (ContactInfo contact : result.memberlist) {

                if (contact == null) {
                    continue;
                }
                contact.setKtid(fragment.childKtid);
                boolean isLoggedIn = fragment.currentUser != null
                        && !TextUtils.isEmpty(fragment.currentUser.getCcid());
                // Keeps the logged-in user out of their own follower list. With no logged-in user
                // nothing is added; for example, three members and a blank ccid give an empty
                // list.
                boolean needAdd = isLoggedIn && !fragment.currentUser.getCcid()
                        .equals(contact.getCcid());

                if (needAdd) {
                    fragment.focusMeList.add(contact);
                    fragment.focusMeContactMap.put(contact.getCcid(),
                            contact);
                }
            }
            // Stored rows are replaced only when something is kept. A reply containing just the
            // user leaves the old rows in the database, while the shown list becomes empty and its
            // layout hidden.
            if (fragment.focusMeList.size() > 0) {
                // 保存被关注列表
                DataSupport.deleteAll(ContactInfo.class);
                DataSupport.saveAll(fragment.focusMeList);
                // 联系人按字母排序
                Collections.sort(fragment.focusMeList,
                        new ContactInfoPinyinComparator());
            }
            fragment.handler.sendEmptyMessage(0);
        }
    }

}
