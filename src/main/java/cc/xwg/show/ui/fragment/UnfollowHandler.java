/*
 * Handles the reply to removing a follower contact. On status 1, the contact keyed by the
 * fragment's selectedCcid is dropped from the follower map, and the list is rebuilt sorted from
 * the map and redrawn through message 0. Otherwise the server message, if any, is shown as a
 * toast.
 */
package cc.xwg.show.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cc.xwg.show.KidsTimeApplication;
import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.http.KidsHttpHandler;

class UnfollowHandler extends KidsHttpHandler<BaseBean> {
    final AttentionFragment fragment;

    UnfollowHandler(AttentionFragment fragment, Context context,
                    boolean isShowDialog) {
        super(context, isShowDialog);
        this.fragment = fragment;
    }

    @Override
    public void onResult(BaseBean result) {
        if (result == null) {
            return;
        }
        if (result.status == 1) {
            // A ccid that is already absent still triggers the rebuild, so the shown list matches
            // the map again.
            if (fragment.focusMeContactMap.containsKey(fragment.selectedCcid)) {
                fragment.focusMeContactMap.remove(fragment.selectedCcid);
            }
            fragment.focusMeList = fragment.sortedContacts(fragment.focusMeContactMap);
            fragment.handler.sendEmptyMessage(0);
        } else if (result != null && !TextUtils.isEmpty(result.message)) {
            Toast.makeText(KidsTimeApplication.getContext(), result.message,
                    Toast.LENGTH_SHORT).show();
        }
    }

}
