/*
 * Pull-to-refresh callback for TopicFragment. A refresh resets offset to 0 and posts
 * MSG_REFRESH_TOPIC so TopicHandler reloads the first page; pull-down and pull-up do nothing.
 */
package cc.xwg.show.ui.fragment;

import cc.xwg.show.ui.widget.refreshview.RefreshableListView;

class TopicRefreshListener implements RefreshableListView.RefreshListener {
    final TopicFragment fragment;

    TopicRefreshListener(TopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {

        // Resetting first makes showEmpty clear the list if the reload fails or comes back empty.
        fragment.offset = 0;
        fragment.handler.sendEmptyMessage(TopicFragment.MSG_REFRESH_TOPIC);
    }

    @Override
    public void onPullDown() {

    }

    @Override
    public void onPullUp() {

    }
}
