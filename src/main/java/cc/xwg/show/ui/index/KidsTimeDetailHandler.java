/*
 * Callback for the post-detail request. On status 1 it stores the returned media bean on the
 * activity and then redraws the media, the content, the follow button and the counts. Otherwise it
 * toasts a non-blank server message.
 */
package cc.xwg.show.ui.index;

import android.content.Context;

import cc.xwg.show.bean.KidsTimeDetailBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.StringUtils;

class KidsTimeDetailHandler extends KidsHttpHandler<KidsTimeDetailBean> {

    final KidsTimeDetailActivity activity;

    KidsTimeDetailHandler(KidsTimeDetailActivity activity, Context context, boolean showDialog) {
        super(context, showDialog);
        this.activity = activity;
    }

    @Override
    public void onResult(KidsTimeDetailBean result) {
        if (result != null) {
            if (result.status == 1) {
                // The bean is stored before the four refresh calls, so they run after the activity
                // already holds the new media.
                activity.kidsTimeBean = result.media;
                activity.inflateMedia();
                activity.inflateContentView();
                activity.updateFollowButton();
                activity.updateCounts();
            } else {
                if (!StringUtils.isBlank(result.message)) {
                    AppUtils.showToastText(activity.getApplicationContext(), result.message);
                }
            }
        }
    }
}
