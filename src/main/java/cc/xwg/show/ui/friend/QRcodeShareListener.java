/*
 * Reports a share from the QR-code screen through toasts. Failure toasts include the status code
 * in brackets, plus a reason text when the code is -101.
 */
package cc.xwg.show.ui.friend;

import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

class QRcodeShareListener implements SocializeListeners.SnsPostListener {

    final QRcode qrcode;

    QRcodeShareListener(QRcode qrcode) {
        this.qrcode = qrcode;
    }

    @Override
    public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int status, com.umeng.socialize.bean.SocializeEntity socializeEntity) {
        if (status == 200) {
            Toast.makeText(qrcode, "\u5206\u4EAB\u6210\u529F.", Toast.LENGTH_SHORT).show();
        } else {
            // Stays empty for every failure code except -101.
            String reason = "";

            if (status == -101) {
                reason = "\u6CA1\u6709\u6388\u6743";
            }

            // Status 40000 shows no failure toast and calls closeToast on the share service's
            // config instead.
            if (status == 40000)
                qrcode.shareService.getConfig().closeToast();
            else {
                Toast.makeText(qrcode, (new StringBuilder("\u5206\u4EAB\u5931\u8D25[")).append(status).append("] ").append(reason).toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStart() {
        Toast.makeText(qrcode, "\u5F00\u59CB\u5206\u4EAB.", Toast.LENGTH_SHORT).show();
    }
}
