/*
 * Handles the server reply to a follow or unfollow request for a child. Status 1, -3 or -4 applies
 * the change locally. The child keyed by the fragment's selectedKtid gets focus 1 or 2; for a
 * follow of an unmapped child, the given child is used instead. The result is saved through the
 * fragment, the followed list is re-sorted and redrawn through message 1, and a focus-changed
 * broadcast is sent. Any other status toasts the server message when there is one.
 */
package cc.xwg.show.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cc.xwg.show.KidsTimeApplication;
import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.bean.Child;
import cc.xwg.show.http.KidsHttpHandler;

class BabyFollowHandler extends KidsHttpHandler<BaseBean> {

    final AttentionFragment fragment;
    private final Child child;
    /**
     * 1 requests a follow; any other value takes the unfollow path and sets focus 2.
     */
    private final int focusValue;

    BabyFollowHandler(AttentionFragment fragment, Context context, boolean isShowDialog, Child child, int focusValue) {
        super(context, isShowDialog);
        this.fragment = fragment;
        this.child = child;
        this.focusValue = focusValue;
    }

    @Override
    public void onResult(BaseBean result) {
        // A null result changes nothing and shows nothing.
        if (result == null) {
            return;
        }

        if (result.status == 1) {
            applyFocusChange(child, focusValue);
        } else if (result != null) {
            switch (result.status) {
                // These two statuses take the same local path as status 1, so the local state
                // follows the requested change.
                case -3:
                case -4:
                    applyFocusChange(child, focusValue);
                    break;

                default:
                    if (result != null && !TextUtils.isEmpty(result.message)) {
                        Toast.makeText(KidsTimeApplication.getContext(), result.message,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Sets focus on the mapped child or on targetChild, saves it through the fragment and broadcasts
     * the change.
     */
    private void applyFocusChange(Child targetChild, int focus) {
        // The lookup uses the fragment's selectedKtid, not targetChild's ktid, so a mapped child
        // is changed only when it is the current selection.
        if (fragment.myFocusChildMap.containsKey(fragment.selectedKtid)) {
            if (focus == 1) {
                fragment.myFocusChildMap.get(fragment.selectedKtid).setFocus(1);
            } else {
                fragment.myFocusChildMap.get(fragment.selectedKtid).setFocus(2);
            }
            fragment.saveChildRecord(fragment.myFocusChildMap.get(
                    fragment.selectedKtid));
        } else {
            if (focus == 1) {
                targetChild.setFocus(1);
                // Keyed by the ktid as a string, the same key form FollowListHandler and
                // FocusHandler use for this map.
                fragment.myFocusChildMap
                        .put(String.valueOf(targetChild.getKtid()), targetChild);
            }
            // For an unfollow of an unmapped child this passes null, unless targetChild's ktid happens
            // to equal selectedKtid.
            fragment.saveChildRecord(fragment.myFocusChildMap.get(
                    fragment.selectedKtid));
        }
        // Rebuilds the list from the map so the redraw includes the change; message 1 makes
        // AttentionHandler push the list to its adapter.
        fragment.myFocusList = fragment.sortedChildren(fragment.myFocusChildMap);
        fragment.handler.sendEmptyMessage(1);
        // The application sends it, as the fragment may have been detached meanwhile.
        KidsTimeApplication.getContext().sendBroadcast(
                new Intent().setAction("cc.xwg.show.action.focushaschanged"));
    }
}
