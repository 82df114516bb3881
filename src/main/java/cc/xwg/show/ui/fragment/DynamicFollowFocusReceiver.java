/*
 * Reloads the fragment's dynamics whenever the followed-focus change callback fires, so the list
 * is fetched again for the new follow set.
 */
package cc.xwg.show.ui.fragment;

import cc.xwg.show.receiver.FollowFocusHasChangedReceiver;

class DynamicFollowFocusReceiver
    extends FollowFocusHasChangedReceiver
{
    final DynamicFragment fragment;

    DynamicFollowFocusReceiver(DynamicFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onFollowFocusChanged()
    {
        fragment.loadDynamics();
    }
}
