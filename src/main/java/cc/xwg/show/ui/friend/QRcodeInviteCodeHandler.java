/*
 * Handles the server reply that carries an invite code for the QR-code screen. A valid code
 * becomes the QR content and is cached in shared preferences under the activity's invite key.
 * Message 0 then asks the handler to draw it.
 */
package cc.xwg.show.ui.friend;

import android.content.Context;
import android.text.TextUtils;

import cc.xwg.show.bean.InviteCodeBean;
import cc.xwg.show.http.KidsHttpHandler;

import com.umeng.socialize.utils.Log;

class QRcodeInviteCodeHandler extends KidsHttpHandler<InviteCodeBean> {

    final QRcode qrcode;

    QRcodeInviteCodeHandler(QRcode qrcode, Context context) {
        super(context);
        this.qrcode = qrcode;
    }

    @Override
    public void onSuccess(InviteCodeBean inviteCodeBean) {
        // A null reply, a status other than 1 or an empty code is ignored, and no image is drawn.
        if (inviteCodeBean != null && inviteCodeBean.status == 1 && !TextUtils.isEmpty(inviteCodeBean.code)) {
            Log.d((new StringBuilder("invitecode::::")).append(inviteCodeBean.code).toString());
            qrcode.qrContent = inviteCodeBean.code;
            if (qrcode.qrContent != null && qrcode.qrContent.length() > 0) {
                if (qrcode.preferences == null)
                    qrcode.preferences = qrcode.getSharedPreferences(QRcode.INVITE_CODE_PREFS, Context.MODE_PRIVATE);
                qrcode.preferences.edit().putString(qrcode.inviteKey, qrcode.qrContent).commit();
            }
            // Sent only after qrContent is set, because message 0 reads that field to build the
            // image.
            qrcode.handler.sendEmptyMessage(0);
        }
    }
}
