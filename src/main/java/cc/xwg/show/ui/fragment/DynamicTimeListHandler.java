/*
 * Applies one page of the dynamics time list to the fragment. A successful reply with entries
 * either replaces kidsTimes (first page) or appends to it (later pages), then pushes the list to
 * the adapter. An empty successful reply, a network error or a timeout shows the empty state,
 * while a status other than 1 only logs the server message and leaves the screen as it was. The
 * firstPage flag is fixed at construction, so each page request needs its own handler.
 */
package cc.xwg.show.ui.fragment;

import android.content.Context;
import android.view.View;

import cc.xwg.show.bean.KidsTimeListBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.Logger;
import cc.xwg.show.util.StringUtils;

class DynamicTimeListHandler
    extends KidsHttpHandler<KidsTimeListBean>
{
    final DynamicFragment fragment;

    private final boolean firstPage;

    DynamicTimeListHandler(DynamicFragment fragment, Context context, boolean firstPage)
    {
        super(context);
        this.fragment = fragment;
        this.firstPage = firstPage;
    }

    @Override
    public void onNetworkError()
    {
        super.onNetworkError();
        fragment.showEmpty();
    }

    @Override
    public void onResult(KidsTimeListBean result)
    {
        if (result != null)
            if (result.status == 1)
            {
                // The no-data layout is hidden for any successful reply, even one whose content
                // then turns out to be empty.
                fragment.noDataLayout.setVisibility(View.GONE);
                fragment.totalCount = result.total;
                Logger.error("===动态total====" + fragment.totalCount);
                if ((result.content != null) && (result.content.size() > 0))
                {
                    if (firstPage)
                    {
                        // The first page keeps the reply's own list object, and later pages append
                        // into that same list.
                        fragment.kidsTimes = result.content;
                    }
                    else
                    {
                        if (fragment.kidsTimes != null)
                        {
                            fragment.kidsTimes.addAll(result.content);
                            // The loading footer is removed only after an extra page has been
                            // appended to an existing list.
                            fragment.listView.removeFooterView(fragment.footerView);
                        }
                        // Only later pages set canLoadMore back to true; a first-page reply leaves
                        // it unchanged.
                        fragment.canLoadMore = true;
                    }
                    fragment.adapter.setData(fragment.kidsTimes);
                    fragment.adapter.notifyDataSetChanged();
                }
                else
                {
                    fragment.showEmpty();
                }
            }
            else if (!StringUtils.isBlank(result.message))
                Logger.error("===动态数据===" + result.message);
    }

    @Override
    public void onTimeout()
    {
        super.onTimeout();
        fragment.showEmpty();
    }
}
