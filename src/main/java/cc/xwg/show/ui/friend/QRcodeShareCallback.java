/*
 * Shows a toast when a share from the QR-code screen starts and another when it ends.
 */
package cc.xwg.show.ui.friend;

import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

class QRcodeShareCallback implements SocializeListeners.SnsPostListener {

    final QRcode qrcode;

    QRcodeShareCallback(QRcode qrcode) {
        super();
        this.qrcode = qrcode;
    }

    @Override
    public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int status, com.umeng.socialize.bean.SocializeEntity socializeEntity) {
        // Status 200 is the only success case; all other codes share one failure toast that omits
        // the code.
        if (status == 200) {
            Toast.makeText(qrcode, "\u5206\u4EAB\u6210\u529F", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(qrcode, "\u5206\u4EAB\u5931\u8D25", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        Toast.makeText(qrcode, "\u5206\u4EAB\u5F00\u59CB", Toast.LENGTH_SHORT).show();
    }
}
