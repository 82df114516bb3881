/*
 * Reloads the fragment's dynamics whenever the follow-baby success callback fires; the child
 * passed in is unused, since loadDynamics fetches the whole list again.
 */
package cc.xwg.show.ui.fragment;

import cc.xwg.show.bean.Child;
import cc.xwg.show.receiver.FocusFollowBabySuccessReceiver;

class DynamicBabyFollowReceiver
    extends FocusFollowBabySuccessReceiver
{
    final DynamicFragment fragment;

    DynamicBabyFollowReceiver(DynamicFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onFocusSuccess(Child child)
    {
        fragment.loadDynamics();
    }
}
