/*
 * Main-thread handler that redraws AttentionFragment's two lists after the network handlers change
 * its data. Message 0 refreshes the list of contacts following the child, and message 1 refreshes
 * the list of followed children. In both cases a non-empty list is pushed to its adapter and its
 * layout shown, while a null or empty list hides the layout.
 */
package cc.xwg.show.ui.fragment;

import android.content.Context;
import android.os.Message;
import android.view.View;

import cc.xwg.show.util.WeakRefHandler;

class AttentionHandler extends WeakRefHandler {
    final AttentionFragment fragment;

    AttentionHandler(AttentionFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 隐藏小孩列表区域
            case 0:
                // Sent by MemberListHandler and UnfollowHandler after they rebuild focusMeList.
                if (fragment.focusMeList != null
                        && fragment.focusMeList.size() > 0) {
                    fragment.focusMeLayout.setVisibility(View.VISIBLE);
                    fragment.focusMeAdapter.setContacts(fragment.focusMeList);
                } else {
                    fragment.focusMeLayout.setVisibility(View.GONE);
                }
                break;
            // Sent by FollowListHandler, FocusHandler and BabyFollowHandler after they rebuild
            // myFocusList.
            case 1:
                if (fragment.myFocusList != null
                        && fragment.myFocusList.size() > 0) {
                    fragment.myFocusLayout.setVisibility(View.VISIBLE);
                    fragment.myFocusAdapter.setChildren(fragment.myFocusList);
                } else {
                    fragment.myFocusLayout.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

}
