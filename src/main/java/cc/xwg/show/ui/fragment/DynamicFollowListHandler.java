package cc.xwg.show.ui.fragment;

import android.content.Context;

import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.MybabylistBean;
import cc.xwg.show.http.KidsHttpHandler;

/**
 * Handles the followed-children reply: rebuilds followedKtids, then loads the first page or shows the
 * empty state.
 */
class DynamicFollowListHandler
    extends KidsHttpHandler<MybabylistBean>
{
    final DynamicFragment fragment;

    DynamicFollowListHandler(DynamicFragment fragment, Context context)
    {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onResult(MybabylistBean result)
    {
        // A null reply or a status other than 1 leaves followedKtids and the screen as they were.
        if ((result != null) && (result.status == 1))
        {

            // Clear first so ids from an earlier reply never mix with this one.
            fragment.followedKtids.clear();
            if ((result.myfollowbabylist != null) && (result.myfollowbabylist.size() > 0)) {
                for (Child child : result.myfollowbabylist) {
                    // Null entries are skipped, so followedKtids can end up empty even when the list
                    // is not.
                    if (child != null)
                        fragment.followedKtids.add(String.valueOf(child.getKtid()));
                }

            }
            // With no followed children there is nothing to page through, so show the empty state.
            if (fragment.followedKtids.size() > 0)
                fragment.loadPage(true);
            else
                fragment.showEmpty();
        }
    }
}
