/*
 * Handles the server reply to an invitation sent from ChooseRelationship. On status 1 it
 * broadcasts the returned ContactInfo, the invited contact's mobile number and the code
 * relationshipToCode gives for the current relationship, then finishes the activity. Any other
 * status toasts the server message when there is one, and a null reply does nothing.
 */
package cc.xwg.show.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cc.xwg.show.bean.ContactInfo;
import cc.xwg.show.http.KidsHttpHandler;

import com.umeng.socialize.utils.Log;

/**
 * 发送邀请后的回调
 */
class InviteResultHandler extends KidsHttpHandler<ContactInfo> {
    final ChooseRelationship activity;

    InviteResultHandler(ChooseRelationship chooseRelationship, Context context,
            boolean showProgress) {
        super(context, showProgress);
        activity = chooseRelationship;
    }

    @Override
    public void onSuccess(ContactInfo contactInfo) {
        if (contactInfo != null) {
            if (contactInfo.status == 1) {
                Log.d("");
                Intent intent = new Intent();
                intent.setAction("cc.xwg.show.action_invite_success");
                intent.putExtra("key_contactinfo", contactInfo);
                intent.putExtra("key_mobile", activity.contact.getMobile());
                intent.putExtra("key_relation_type",
                        activity.relationshipToCode(activity.relationship));
                activity.sendBroadcast(intent);

                // The screen closes only on success; on a failed status it stays open.
                activity.finish();

            } else {
                if (contactInfo != null
                        && !TextUtils.isEmpty(contactInfo.message)) {
                    Toast.makeText(activity,
                            contactInfo.message,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
