/*
 * Handles the reply to a follow or unfollow request for one child of one contact. A reply with
 * status 1 or -3 counts as success. On success with focusType 1, each child in the contact's list
 * in allChildren that has the same ktid gets focus 1. Every successful reply refreshes the adapter
 * and sends two broadcasts: one carrying the child and one signalling that focus state changed.
 * Any other reply toasts the server message if there is one.
 */
package cc.xwg.show.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.bean.Child;
import cc.xwg.show.http.KidsHttpHandler;

import java.util.ArrayList;

/**
 * 关注/取消关注宝宝回调
 */
class FocusBabyHandler extends KidsHttpHandler<BaseBean> {
    final ContactsBabyList activity;

    /**
     * Only the value 1 changes the local focus flag; other values still refresh the adapter and
     * broadcast.
     */
    private final int focusType;

    private final String contactCcid;
    private final Child focusedChild;

    FocusBabyHandler(ContactsBabyList contactsBabyList, Context context, boolean showProgress,
            int focusType, String contactCcid, Child focusChild) {
        super(context, showProgress);
        activity = contactsBabyList;
        this.focusType = focusType;
        this.contactCcid = contactCcid;
        this.focusedChild = focusChild;
    }

    @Override
    public void onSuccess(BaseBean baseBean) {
        if (baseBean != null
                && (baseBean.status == 1 || baseBean.status == -3)) {
            if (focusType == 1) {
                // Precondition: allChildren must have a list under contactCcid, because the loop
                // below iterates the returned list directly.
                ArrayList<Child> children = activity.allChildren
                        .get(contactCcid);

                for (Child child : children) {
                    // Children are matched by ktid, not by identity, so the list's own copy is
                    // updated. For example, focusedChild with ktid 5 sets focus 1 on the entry
                    // with ktid 5.
                    if (child.getKtid() == focusedChild
                            .getKtid()) {
                        child.setFocus(1);
                    }
                }
            }

            activity.adapter.setData(activity.allContacts, activity.allChildren);

            Intent intent = new Intent();
            intent.setAction("cc.xwg.show.action_focus_followbaby_success");
            // The extra is focusedChild exactly as it was passed in; this handler never changes
            // its focus value.
            intent.putExtra("key_focus_followbaby_success", focusedChild);
            activity.sendBroadcast(intent);
            // 关注状态改变的广播
            activity.sendBroadcast(new Intent().setAction("cc.xwg.show.action.focushaschanged"));
        } else {
            if (baseBean != null && !TextUtils.isEmpty(baseBean.message)) {
                Toast.makeText(activity,
                        baseBean.message,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
