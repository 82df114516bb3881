/*
 * Applies one page of topic items to TopicFragment. On status 1 it records the server total. A
 * non-empty page either replaces the list on refresh, or is appended while the loading footer is
 * removed and canLoadMore reopened; the adapter is then updated. An empty page, a network error or
 * a timeout calls showEmpty, and other statuses only log the message.
 */
package cc.xwg.show.ui.fragment;

import android.content.Context;

import cc.xwg.show.bean.KidsTimeListBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.Logger;
import cc.xwg.show.util.StringUtils;

class TopicDataHandler extends KidsHttpHandler<KidsTimeListBean> {
    final TopicFragment fragment;
    /**
     * Set from loadTopics' fresh flag: true replaces the list, false appends to it.
     */
    private final boolean refresh;

    TopicDataHandler(TopicFragment fragment, Context context, boolean isShowDialog, boolean refresh) {
        super(context, isShowDialog);
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onResult(KidsTimeListBean result) {

        if (result != null) {
            if (result.status == 1) {

                // TopicFragment's scroll listener and loadTopics compare the list size against
                // this total to decide whether more pages remain.
                fragment.totalCount = result.total;
                Logger.error("===话题total====" + fragment.totalCount);
                if (result.content != null && result.content.size() > 0) {
                    if (refresh) {
                        fragment.topicList = result.content;
                    } else {

                        // If no list exists yet, an appended page is dropped, although canLoadMore is
                        // still reopened.
                        if (fragment.topicList != null) {
                            fragment.topicList.addAll(result.content);
                            fragment.listView
                                    .removeFooterView(fragment.footerView);
                        }

                        fragment.canLoadMore = true;
                    }
                    fragment.adapter.setData(fragment.topicList);
                    fragment.adapter.notifyDataSetChanged();
                } else {
                    // showEmpty clears the list only when offset is 0, so an empty later page
                    // keeps the rows already shown.
                    fragment.showEmpty();
                }
            } else {
                if (!StringUtils.isBlank(result.message)) {
                    Logger.error("===动态数据===" + result.message);
                }
            }
        }
    }

    @Override
    public void onNetworkError() {
        super.onNetworkError();
        fragment.showEmpty();
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        fragment.showEmpty();
    }

}
