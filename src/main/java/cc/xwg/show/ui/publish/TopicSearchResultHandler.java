/*
 * HTTP handler for a topic search. It passes a non-null result to
 * TopicSearchActivity.showSearchResult, together with the keyword the search was issued for. A
 * null result is ignored and leaves the shown results unchanged.
 */
package cc.xwg.show.ui.publish;

import android.content.Context;

import cc.xwg.show.bean.TopicSearchListBean;
import cc.xwg.show.http.KidsHttpHandler;

class TopicSearchResultHandler extends KidsHttpHandler<TopicSearchListBean> {
    final TopicSearchActivity activity;
    private final String keyword;

    TopicSearchResultHandler(TopicSearchActivity activity, Context context, boolean isAutoLoading, String keyword) {
        super(context, isAutoLoading);
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onSuccess(TopicSearchListBean data) {
        if (data != null) {
            activity.showSearchResult(keyword, data);
        }
    }
}
