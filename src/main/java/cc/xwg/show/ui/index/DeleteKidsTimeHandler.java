/*
 * Callback for deleting a post. On status 1 it decrements the stored count for the post's type,
 * removes the post from KidsTimeManager and closes the detail screen. On failure it toasts a
 * non-blank server message.
 */
package cc.xwg.show.ui.index;

import android.content.Context;

import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.ui.selection.KidsTimeManager;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.StringUtils;

class DeleteKidsTimeHandler extends KidsHttpHandler<BaseBean> {

    final KidsTimeDetailActivity activity;

    DeleteKidsTimeHandler(KidsTimeDetailActivity activity, Context context, boolean showDialog) {
        super(context, showDialog);
        this.activity = activity;
    }

    @Override
    public void onResult(BaseBean result) {
        if (result != null) {
            if (result.status == 1) {
                AppUtils.decrementChildCount(activity.kidsTimeBean.type);
                KidsTimeManager.getInstance().removeKidsTime(activity.kidsTimeBean);
                // The screen is closed only after the count and the shared list have been updated.
                activity.finish();
            } else {
                if (!StringUtils.isBlank(result.message)) {
                    AppUtils.showToastText(activity.getApplicationContext(), result.message);
                }
            }
        }
    }
}
