package cc.xwg.show.util;

import android.content.Context;

import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.http.KidsHttpHandler;

class FollowResultHandler extends KidsHttpHandler<BaseBean> {

    final PopupManager popupManager;
    private final Context context3;
    private final int targetId;

    FollowResultHandler(PopupManager popupManager,Context context,Context context3, int toUserid) {
        super(context);
        this.popupManager = popupManager;
        this.context3 = context3;
        this.targetId = toUserid;
    }

    @Override
    public void onResult(BaseBean result) {
        if (result != null) {
            if (result.status == 1) {
                AppUtils.showToastText(context3, "关注成功");
                PopupManager.callBroadcastFocusSuccess(popupManager, context3, targetId);
            } else {
                if (!StringUtils.isBlank(result.message)) {
                    AppUtils.showToastText(context3, result.message);
                }
            }
        }
    }
}
