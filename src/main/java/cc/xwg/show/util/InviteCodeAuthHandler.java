package cc.xwg.show.util;

import android.content.Context;

import cc.xwg.show.bean.AuthInvitecodeBean;
import cc.xwg.show.http.KidsHttpHandler;

class InviteCodeAuthHandler extends KidsHttpHandler<AuthInvitecodeBean> {

    final PopupManager popupManager;
    private final Context context2;
    private final String account;

    InviteCodeAuthHandler(PopupManager popupManager,Context context,Context context2, String account) {
        super(context);
        this.popupManager = popupManager;
        this.context2 = context2;
        this.account = account;
    }

    @Override
    public void onResult(AuthInvitecodeBean result) {
        if (result.status == 1) {
            PopupManager.callSendFollow(popupManager, context2, account, Integer.parseInt(result.getCode()));
        } else {
            AppUtils.showToastText(context2, result.message);
        }
    }
}
