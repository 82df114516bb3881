/*
 * Handles the server reply to a follow request. A status of 1 shows a success toast and has the
 * popup manager broadcast the follow for this ktid. Any other status shows the server's message
 * unless that message is blank.
 */
package cc.xwg.show.util;

import android.content.Context;

import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.http.KidsHttpHandler;

class FollowResultHandler extends KidsHttpHandler<BaseBean> {

    final PopupManager popupManager;
    private final Context callerContext;
    private final int ktid;

    FollowResultHandler(PopupManager popupManager,Context context,Context callerContext, int ktid) {
        super(context);
        this.popupManager = popupManager;
        this.callerContext = callerContext;
        this.ktid = ktid;
    }

    @Override
    public void onResult(BaseBean result) {
        // A null result is ignored and no toast is shown.
        if (result != null) {
            if (result.status == 1) {
                AppUtils.showToastText(callerContext, "关注成功");
                PopupManager.callBroadcastFocusSuccess(popupManager, callerContext, ktid);
            } else {
                if (!StringUtils.isBlank(result.message)) {
                    AppUtils.showToastText(callerContext, result.message);
                }
            }
        }
    }
}
