/*
 * Handles the server reply that returns two lists of children and records each child's ktid, as a
 * string key, in the activity's childTypeByKtid map: entries from myfollowbabylist get 2 and
 * entries from mybabylist get 1. Children in mybabylist whose admin differs from the current
 * user's ccid are also added to excludedKtids, which ContactsListHandler reads when it filters
 * contacts' children. On status 1 the handler posts message 1 to the activity handler. A null
 * reply or any other status only dismisses the loading dialog.
 */
package cc.xwg.show.ui.friend;

import android.content.Context;
import android.text.TextUtils;

import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.MybabylistBean;
import cc.xwg.show.http.KidsHttpHandler;

/**
 * 获取我的宝宝和关注的宝宝
 */
class BabyListHandler extends KidsHttpHandler<MybabylistBean> {
    final ContactsBabyList activity;

    BabyListHandler(ContactsBabyList contactsBabyList, Context context) {
        super(context);
        activity = contactsBabyList;
    }

    @Override
    public void onSuccess(MybabylistBean mybabylistBean) {
        if (mybabylistBean != null) {
            if (mybabylistBean.status == 1) {
                // The map is emptied before it is refilled, so tags from an earlier reply do not
                // remain; excludedKtids is only added to in this handler.
                activity.childTypeByKtid.clear();
                if (mybabylistBean.myfollowbabylist != null
                        && mybabylistBean.myfollowbabylist.size() > 0) {
                    for (Child child : mybabylistBean.myfollowbabylist) {
                        if (child == null) {
                            continue;
                        }
                        String key = String.valueOf(child.getKtid());
                        // Null entries are skipped, and the key is String.valueOf(ktid), the same
                        // form ContactsListHandler uses when it looks up excludedKtids.
                        activity.childTypeByKtid.put(key, 2);
                    }
                }
                if (mybabylistBean.mybabylist != null
                        && mybabylistBean.mybabylist.size() > 0) {
                    for (Child child : mybabylistBean.mybabylist) {
                        if (child == null) {
                            continue;
                        }
                        String key = String.valueOf(child.getKtid());
                        // The followed list is written first, so a ktid found in both lists ends
                        // as 1; for example, ktid 7 in both lists gives "7" -> 1.
                        activity.childTypeByKtid.put(key, 1);
                        // 不是当前用户管理的宝宝，从联系人宝宝列表中排除
                        if (!TextUtils.equals(child.getAdmin(), activity.userInfo.getCcid())) {
                            activity.excludedKtids.add(key);
                        }
                    }
                }

                // Message 1 makes ContactsBabyListHandler call loadContactsInBackground, and this
                // happens only after both lists are processed.
                activity.handler.sendEmptyMessage(1);
            } else {
                activity.loadingDialog.dismiss();
            }
        } else {
            activity.loadingDialog.dismiss();
        }
    }
}
