/*
 * Callback for the comment-list request on the detail screen. On status 1 with at least one
 * comment, it hides the no-comment placeholder, loads the comments into the adapter, refreshes it
 * and may scroll afterward. An empty list or any other status shows the placeholder instead.
 */
package cc.xwg.show.ui.index;

import android.content.Context;
import android.view.View;

import cc.xwg.show.R;
import cc.xwg.show.bean.CommentListBean;
import cc.xwg.show.http.KidsHttpHandler;

class CommentListHandler extends KidsHttpHandler<CommentListBean> {

    /**
     * Set per request: when true, a loaded non-empty list posts a scroll that runs 100 ms later.
     */
    final private boolean scrollOnLoad;
    final KidsTimeDetailActivity activity;

    CommentListHandler(KidsTimeDetailActivity activity, Context context, boolean scrollOnLoad) {
        super(context);
        this.activity = activity;
        this.scrollOnLoad = scrollOnLoad;
    }

    @Override
    public void onResult(CommentListBean result) {
        // A null result changes nothing, not even the placeholder.
        if (result != null) {
            if (result.status == 1) {
                // 增加评论列表
                if (result != null && result.content != null && result.content.size() > 0) {
                    activity.findViewById(R.id.no_comment).setVisibility(View.GONE);
                    activity.commentAdapter.setData(result.content);
                    activity.commentAdapter.notifyDataSetChanged();
                    if (scrollOnLoad) {
                        activity.scrollView.postDelayed(new CommentScrollTask(this), 100);
                    }
                } else {
                    activity.findViewById(R.id.no_comment).setVisibility(View.VISIBLE);
                }
            } else {
                activity.findViewById(R.id.no_comment).setVisibility(View.VISIBLE);
            }
        }
    }
}
