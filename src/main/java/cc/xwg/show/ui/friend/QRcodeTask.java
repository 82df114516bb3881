/*
 * Saves the QR-code screen's bitmap to the gallery on a background thread, then passes the
 * returned path to the media scanner on the main thread.
 */
package cc.xwg.show.ui.friend;

import android.os.AsyncTask;

import cc.xwg.show.util.ImageUtils;

class QRcodeTask extends AsyncTask<Void, Void, String> {

    final QRcode qrcode;

    QRcodeTask(QRcode qrcode) {
        super();
        this.qrcode = qrcode;
    }

    @Override
    protected String doInBackground(Void... params) {
        return saveImage(params);
    }

    @Override
    protected void onPostExecute(String path) {
        scanImage(path);
    }

    protected String saveImage(Void... params) {
        return ImageUtils.saveBitmapToGallery(qrcode, qrcode.qrBitmap);
    }

    protected void scanImage(String path) {
        ImageUtils.notifyMediaScanner(qrcode, path);
    }
}
