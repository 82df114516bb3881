/*
 * Turns MSG_REFRESH, which the list's refresh listener posts, into a reload of the fragment's
 * dynamics; every other message code falls to the default branch and is ignored.
 */
package cc.xwg.show.ui.fragment;

import android.content.Context;
import android.os.Message;

import cc.xwg.show.util.WeakRefHandler;

class DynamicRefreshHandler
    extends WeakRefHandler
{
    final DynamicFragment fragment;

    DynamicRefreshHandler(DynamicFragment fragment, Context context)
    {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {

            case DynamicFragment.MSG_REFRESH:
                fragment.loadDynamics();
                break;
            default:
                break;
        }
    }
}
