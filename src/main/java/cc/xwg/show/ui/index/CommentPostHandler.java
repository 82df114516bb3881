/*
 * Callback for posting a comment. On status 1 it clears the input box, raises the post's local
 * comment count, reloads the comments without scrolling, refreshes the counters, toggles the input
 * and pushes the updated post to KidsTimeManager. Otherwise it toasts any non-blank server
 * message.
 */
package cc.xwg.show.ui.index;

import android.content.Context;

import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.ui.selection.KidsTimeManager;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.StringUtils;

class CommentPostHandler extends KidsHttpHandler<BaseBean> {

    final KidsTimeDetailActivity activity;

    CommentPostHandler(KidsTimeDetailActivity activity, Context context, boolean showDialog) {
        super(context, showDialog);
        this.activity = activity;
    }

    @Override
    public void onResult(BaseBean result) {
        if (result != null) {
            if (result.status == 1) {
                activity.commentInput.setText("");
                // The count is raised locally before updateCounts and the manager update run, so
                // both see the new value.
                activity.kidsTimeBean.commentcount++;
                activity.loadComments(false);
                activity.updateCounts();
                activity.toggleCommentInput();
                KidsTimeManager.getInstance().updateKidsTime(activity.kidsTimeBean);
            } else {
                if (!StringUtils.isBlank(result.message)) {
                    AppUtils.showToastText(activity.getApplicationContext(), result.message);
                }
            }
        }
    }
}
