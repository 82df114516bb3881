/*
 * Pull-to-refresh listener for the post list. Starting a refresh sends message 100000 to the list
 * activity's handler; the start and complete callbacks do nothing.
 */
package cc.xwg.show.ui.index;

import cc.xwg.show.ui.widget.refreshview.RefreshableListView;

class KidstimeRefreshListener implements RefreshableListView.RefreshListener {

    final KidstimeListActivity activity;

    KidstimeRefreshListener(KidstimeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshStart() {
    }

    @Override
    public void onRefresh() {
        activity.handler.sendEmptyMessage(100000);
    }

    @Override
    public void onRefreshComplete() {
    }
}
