/*
 * Reports a share from the invite-code screen through toasts. Failure toasts carry the status code
 * in brackets, plus a reason text when the code is -101.
 */
package cc.xwg.show.ui.friend;

import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

class InviteShareListener implements SocializeListeners.SnsPostListener {

    final Invitecode invitecode;

    InviteShareListener(Invitecode invitecode) {
        this.invitecode = invitecode;
    }

    @Override
    public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int status, com.umeng.socialize.bean.SocializeEntity socializeEntity) {
        if (status == 200) {
            Toast.makeText(invitecode, "\u5206\u4EAB\u6210\u529F.", Toast.LENGTH_SHORT).show();
        } else {
            String reason = "";

            // Status -101 sets the reason text; any other failure leaves it empty, so a code of 5
            // yields the failure prefix, then [5], then a trailing space.
            if (status == -101) {
                reason = "\u6CA1\u6709\u6388\u6743";
            }

            // Status 40000 shows no toast here and instead calls closeToast on the social
            // service's config.
            if (status == 40000)
                invitecode.socialService.getConfig().closeToast();
            else {
                Toast.makeText(invitecode, (new StringBuilder("\u5206\u4EAB\u5931\u8D25[")).append(status).append("] ").append(reason).toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStart() {
        Toast.makeText(invitecode, "\u5F00\u59CB\u5206\u4EAB.", Toast.LENGTH_SHORT).show();
    }
}
