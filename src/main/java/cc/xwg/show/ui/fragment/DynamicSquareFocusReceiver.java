/*
 * Reloads the fragment's dynamics when a square-focus success callback arrives; the child passed
 * in is unused, because the reload fetches the whole list.
 */
package cc.xwg.show.ui.fragment;

import cc.xwg.show.bean.Child;
import cc.xwg.show.receiver.SquareFocusSuccessReceiver;

class DynamicSquareFocusReceiver
        extends SquareFocusSuccessReceiver
{
    final DynamicFragment fragment;

    DynamicSquareFocusReceiver(DynamicFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSquareFocusSuccess(Child child)
    {

        fragment.loadDynamics();

    }
}
