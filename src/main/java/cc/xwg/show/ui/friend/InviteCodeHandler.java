/*
 * Handles the server reply that carries an invite code for the Invitecode screen. A valid code is
 * stored on the activity and cached in shared preferences under the activity's invite key. It is
 * then joined with the child's name and fixed text into the share text, and message 0 goes to the
 * activity's handler.
 */
package cc.xwg.show.ui.friend;

import android.content.Context;
import android.text.TextUtils;

import cc.xwg.show.bean.InviteCodeBean;
import cc.xwg.show.http.KidsHttpHandler;

import com.umeng.socialize.utils.Log;

class InviteCodeHandler extends KidsHttpHandler<InviteCodeBean> {

    final Invitecode invitecode;

    InviteCodeHandler(Invitecode invitecode, Context context) {
        super(context);
        this.invitecode = invitecode;
    }

    @Override
    public void onSuccess(InviteCodeBean inviteCodeBean) {
        // Only a reply with status 1 and a non-empty code is used; a null reply or any other
        // status is dropped without feedback.
        if (inviteCodeBean != null && inviteCodeBean.status == 1 && !TextUtils.isEmpty(inviteCodeBean.code)) {
            Log.d((new StringBuilder("invitecode::::")).append(inviteCodeBean.code).toString());
            invitecode.inviteCode = inviteCodeBean.code;
            if (invitecode.inviteCode != null && invitecode.inviteCode.length() > 0) {
                if (invitecode.preferences == null)
                    invitecode.preferences = invitecode.getSharedPreferences(QRcode.INVITE_CODE_PREFS, Context.MODE_PRIVATE);
                invitecode.preferences.edit().putString(invitecode.inviteKey, invitecode.inviteCode).commit();
            }
            invitecode.shareText = (new StringBuilder(String.valueOf(invitecode.child.getName()))).append("\u7684\u9080\u8BF7\u7801\u662F").append(invitecode.inviteCode).append(",\u8D76\u7D27\u8FDB\u5165\u5C11\u513F\u65F6\u5149\u5173\u6CE8\u4ED6\u5427").toString();
            // Sent last, so the handler already sees both the saved code and the finished share
            // text.
            invitecode.handler.sendEmptyMessage(0);
        }
    }
}
