/*
 * Callback for a page of notices. On status 1 it records the total, then either replaces the
 * notice list or appends to it, removing the loading footer and allowing more loads, and rebinds
 * the adapter; an empty page shows the empty view. Any other status only logs a non-blank message,
 * while network errors and timeouts show the empty view after the base handling runs.
 */
package cc.xwg.show.ui.index;

import android.content.Context;

import cc.xwg.show.bean.NoticeListBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.Logger;
import cc.xwg.show.util.StringUtils;

class NoticeListHandler extends KidsHttpHandler<NoticeListBean> {

    final NoticeListActivity activity;
    /**
     * True when the page replaces the current notices, false when it is appended to them.
     */
    final private boolean replace;

    NoticeListHandler(NoticeListActivity activity, Context context, boolean showDialog, boolean replace) {
        super(context, showDialog);
        this.activity = activity;
        this.replace = replace;
    }

    @Override
    public void onResult(NoticeListBean result) {
        if (result != null) {
            if (result.status == 1) {
                // 通知总数
                activity.totalCount = result.total;
                Logger.error("===通知total====" + activity.totalCount);
                // 通知列表
                if (result.content != null && result.content.size() > 0) {
                    if (replace) {
                        activity.notices = result.content;
                    } else {
                        // When there is no list yet, the page is not stored and the footer is not
                        // removed, but canLoadMore is still set.
                        if (activity.notices != null) {
                            activity.notices.addAll(result.content);
                            activity.listView.removeFooterView(activity.footerProgress);
                        }
                        activity.canLoadMore = true;
                    }
                    activity.adapter.setData(activity.notices);
                    activity.adapter.notifyDataSetChanged();
                } else {
                    activity.showEmpty();
                }

            } else if (!StringUtils.isBlank(result.message)) {
                Logger.error("===动态数据===" + result.message);
            }
        }
    }

    @Override
    public void onNetworkError() {
        super.onNetworkError();
        activity.showEmpty();
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        activity.showEmpty();
    }
}
