/*
 * Shows a toast when a share from the invite-code screen starts and another when it ends, choosing
 * between a success and a failure message by the status code.
 */
package cc.xwg.show.ui.friend;

import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

class InviteShareCallback implements SocializeListeners.SnsPostListener {

    final Invitecode invitecode;

    InviteShareCallback(Invitecode invitecode) {
        super();
        this.invitecode = invitecode;
    }

    @Override
    public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int status, com.umeng.socialize.bean.SocializeEntity socializeEntity) {
        // Only status 200 counts as success; every other code gets the same failure toast, which
        // omits the code.
        if (status == 200)
            Toast.makeText(invitecode, "\u5206\u4EAB\u6210\u529F", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(invitecode, "\u5206\u4EAB\u5931\u8D25", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        Toast.makeText(invitecode, "\u5206\u4EAB\u5F00\u59CB", Toast.LENGTH_SHORT).show();
    }
}
