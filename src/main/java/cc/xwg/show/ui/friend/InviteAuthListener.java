/*
 * Reports each stage of a social-platform authorization started from the invite-code screen by
 * showing a short toast on that activity. onStart, onComplete, onCancel and onError each map to
 * one fixed message, and none of them changes the activity's state.
 */
package cc.xwg.show.ui.friend;

import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

class InviteAuthListener implements SocializeListeners.UMAuthListener {

    /**
     * Activity that owns this listener; it is the Context for every toast these callbacks show.
     */
    final Invitecode invitecode;

    InviteAuthListener(Invitecode invitecode) {
        super();
        this.invitecode = invitecode;
    }

    @Override
    public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        Toast.makeText(invitecode, "\u6388\u6743\u53D6\u6D88", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(Bundle bundle, com.umeng.socialize.bean.SHARE_MEDIA platform) {
        Toast.makeText(invitecode, "\u6388\u6743\u5B8C\u6210", Toast.LENGTH_SHORT).show();
        bundle.getString("uid");
    }

    @Override
    public void onError(com.umeng.socialize.exception.SocializeException e, com.umeng.socialize.bean.SHARE_MEDIA platform) {
        Toast.makeText(invitecode, "\u6388\u6743\u9519\u8BEF", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        Toast.makeText(invitecode, "\u6388\u6743\u5F00\u59CB", Toast.LENGTH_SHORT).show();
    }
}
