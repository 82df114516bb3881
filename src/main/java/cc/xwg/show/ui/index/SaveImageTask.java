/*
 * Saves the viewed image's bitmap to the gallery off the main thread. A cancelable loading dialog
 * is shown first and the save returns a path. On completion the media scanner is told about that
 * path and the dialog is dismissed.
 */
package cc.xwg.show.ui.index;

import android.os.AsyncTask;

import cc.xwg.show.util.ImageUtils;
import cc.xwg.show.util.LoadingDialog;

class SaveImageTask extends AsyncTask {

    final ViewImageActivity activity;

    SaveImageTask(ViewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is created only when needed and is shared through the activity with the image
        // load listener.
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new LoadingDialog(activity);
        }
        activity.loadingDialog.showCancelable();
    }

    @Override
    protected Object doInBackground(Object... nothing) {
        return saveImageToFile((Void[]) nothing);
    }

    @Override
    protected void onPostExecute(Object imgPath) {
        showSaveResult((String) imgPath);
    }

    protected String saveImageToFile(Void... nothing) {
        return ImageUtils.saveBitmapToGallery(activity, activity.bitmap);
    }

    protected void showSaveResult(String imgPath) {
        ImageUtils.notifyMediaScanner(activity, imgPath);
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }
}
