/*
 * Pull-to-refresh listener that posts MSG_REFRESH to the fragment's handler on refresh. It resets
 * no paging offset first, and pulls do nothing.
 */
package cc.xwg.show.ui.fragment;

import cc.xwg.show.ui.widget.refreshview.RefreshableListView;

class KidsTimeRefreshListener implements RefreshableListView.RefreshListener
{
    final KidsTimeFragment fragment;

     KidsTimeRefreshListener(KidsTimeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onPullDown(){}

    @Override
    public void onPullUp() {}

    @Override
    public void onRefresh()
    {
        fragment.handler.sendEmptyMessage(KidsTimeFragment.MSG_REFRESH);
    }
}
