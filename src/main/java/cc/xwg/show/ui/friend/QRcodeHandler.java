/*
 * Main-thread handler for the QR-code screen: message 0 draws the QR code from the content that
 * QRcodeInviteCodeHandler stored, and any other code is ignored.
 */
package cc.xwg.show.ui.friend;

import android.content.Context;
import android.os.Message;

import cc.xwg.show.util.WeakRefHandler;

class QRcodeHandler extends WeakRefHandler {

    final QRcode qrcode;

    QRcodeHandler(QRcode qrcode, Context context) {
        super(context);
        this.qrcode = qrcode;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                return;

            case 0:
                qrcode.createQrCode(qrcode.qrContent);
                return;
        }
    }
}
