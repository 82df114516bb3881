/*
 * Callback for a page of posts on the list screen. On status 1 it records the server total. On a
 * refresh it replaces the activity's post list. For a next page it appends to the list, removes
 * the loading footer and allows more loads. In both cases it rebinds the adapter and hides the
 * no-data view.
 */
package cc.xwg.show.ui.index;

import android.content.Context;
import android.view.View;

import cc.xwg.show.bean.KidsTimeListBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.Logger;

class KidstimeListHandler extends KidsHttpHandler<KidsTimeListBean> {

    final KidstimeListActivity activity;
    /**
     * True for a refresh that replaces the list, false for a page that is appended to it.
     */
    private final boolean replace;

    KidstimeListHandler(KidstimeListActivity activity, Context context, boolean replace) {
        super(context);
        this.activity = activity;
        this.replace = replace;
    }

    @Override
    public void onResult(KidsTimeListBean result) {
        if (result != null) {

            if (result.status == 1) {
                // 帖子总数
                activity.totalCount = result.total;
                Logger.error("===total===" + activity.totalCount);
                // 帖子
                if (result.content != null && result.content.size() > 0) {
                    if (replace) {
                        activity.kidsTimes = result.content;
                    } else {
                        // When kidsTimes is null, the page is not stored and the footer is not
                        // removed, but canLoadMore is still set.
                        if (activity.kidsTimes != null) {
                            activity.kidsTimes.addAll(result.content);
                            activity.listView.removeFooterView(activity.footerProgress);
                        }
                        activity.canLoadMore = true;
                    }
                    activity.adapter.setData(activity.kidsTimes);
                    activity.adapter.notifyDataSetChanged();
                    activity.noDataView.setVisibility(View.GONE);
                } else {
                    // An empty page, a failed status, a network error and a timeout all fall back
                    // to showEmpty.
                    activity.showEmpty();
                }
            } else {
                activity.showEmpty();
            }
        }
    }

    @Override
    public void onNetworkError() {
        // The base class's error handling runs first, then the empty view is shown.
        super.onNetworkError();
        activity.showEmpty();
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        activity.showEmpty();
    }

}
