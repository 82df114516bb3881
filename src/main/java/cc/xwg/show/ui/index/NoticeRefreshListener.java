/*
 * Pull-to-refresh listener for notices. On refresh it resets the activity's offset to 0 before
 * sending message 100011, which NoticeRefreshHandler turns into a reload.
 */
package cc.xwg.show.ui.index;

import cc.xwg.show.ui.widget.refreshview.RefreshableListView;

class NoticeRefreshListener implements RefreshableListView.RefreshListener {

    final NoticeListActivity activity;

    NoticeRefreshListener(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshStart() {
    }

    @Override
    public void onRefresh() {
        activity.offset = 0;
        activity.handler.sendEmptyMessage(100011);
    }

    @Override
    public void onRefreshComplete() {
    }
}
