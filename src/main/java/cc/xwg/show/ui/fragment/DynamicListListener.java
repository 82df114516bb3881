/*
 * Pull-to-refresh listener for the dynamics list: a refresh resets the paging offset to zero and
 * then posts MSG_REFRESH to the fragment's handler, which does the reload; pulls do nothing.
 */
package cc.xwg.show.ui.fragment;

import cc.xwg.show.ui.widget.refreshview.RefreshableListView;

class DynamicListListener
    implements RefreshableListView.RefreshListener
{
    DynamicListListener(DynamicFragment fragment)
    {
        this.fragment = fragment;
    }

    final DynamicFragment fragment;

    @Override
    public void onPullDown() {}

    @Override
    public void onPullUp() {}

    @Override
    public void onRefresh()
    {
        fragment.offset = 0;
        fragment.handler.sendEmptyMessage(DynamicFragment.MSG_REFRESH);
    }
}
