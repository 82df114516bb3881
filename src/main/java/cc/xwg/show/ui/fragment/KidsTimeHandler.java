/*
 * Applies one page of the kids time list to KidsTimeFragment. The first page replaces items, and
 * later pages append to it and remove the footer progress view. Any reply that is not a success
 * with entries shows the empty state, as do network errors and timeouts. A null reply changes
 * nothing.
 */
package cc.xwg.show.ui.fragment;

import android.content.Context;
import android.view.View;

import cc.xwg.show.bean.KidsTimeListBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.Logger;

class KidsTimeHandler
    extends KidsHttpHandler<KidsTimeListBean>
{
    final KidsTimeFragment fragment;

    private final boolean firstPage;

    KidsTimeHandler(KidsTimeFragment fragment, Context context, boolean firstPage)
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
        {
          if (result.status == 1)
          {
              fragment.totalCount = result.total;
              Logger.error("===total===" + fragment.totalCount);
              if ((result.content != null) && (result.content.size() > 0))
              {
                  if (firstPage)
                  {
                      // The first page keeps the reply's own list, which later pages append into.
                      fragment.items = result.content;
                  }
                  else
                  {
                      if (fragment.items != null)
                      {
                          fragment.items.addAll(result.content);
                          fragment.listView.removeFooterView(fragment.footerProgress);
                      }
                      // Only later pages set canLoadMore back to true.
                      fragment.canLoadMore = true;
                  }
                  fragment.adapter.setData(fragment.items);
                  fragment.adapter.notifyDataSetChanged();

                  // The no-data layout is hidden only after the adapter has data, so a failed or
                  // empty reply never hides it here.
                  fragment.noDataLayout.setVisibility(View.GONE);

              }
              else
              {
                  fragment.showEmpty();
              }
          }
        else
          {
              // A status other than 1 also shows the empty state, unlike a null reply, which is
              // ignored.
              fragment.showEmpty();
          }
        }
    }

    @Override
    public void onTimeout()
    {
        super.onTimeout();
        fragment.showEmpty();
    }
}
