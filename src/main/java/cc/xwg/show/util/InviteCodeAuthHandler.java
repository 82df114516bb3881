/*
 * Handles the reply to an invitation-code check. On status 1 the code returned by the server is
 * parsed as an int and, with the uuid, used to send a follow. Any other status shows the server
 * message as a toast.
 */
package cc.xwg.show.util;

import android.content.Context;

import cc.xwg.show.bean.AuthInvitecodeBean;
import cc.xwg.show.http.KidsHttpHandler;

class InviteCodeAuthHandler extends KidsHttpHandler<AuthInvitecodeBean> {

    final PopupManager popupManager;
    private final Context callerContext;
    private final String uuid;

    InviteCodeAuthHandler(PopupManager popupManager,Context context,Context callerContext, String uuid) {
        super(context);
        this.popupManager = popupManager;
        this.callerContext = callerContext;
        this.uuid = uuid;
    }

    @Override
    public void onResult(AuthInvitecodeBean result) {
        if (result.status == 1) {
            // getCode must hold a decimal int. A non-numeric code throws NumberFormatException
            // here.
            PopupManager.callSendFollow(popupManager, callerContext, uuid, Integer.parseInt(result.getCode()));
        } else {
            AppUtils.showToastText(callerContext, result.message);
        }
    }
}
