/*
 * Clears cached files in the background. A loading dialog is shown before the work starts. The
 * DCIM camera folder from FileCache and the app cache directory are deleted off the main thread.
 * Afterwards the dialog is dismissed, the fragment's cache-size label is reset to 0.00M and a
 * completion toast is shown.
 */
package cc.xwg.show.ui.fragment;

import android.os.AsyncTask;

import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.FileCache;
import cc.xwg.show.util.FileUtils;
import cc.xwg.show.util.LoadingDialog;

import java.io.File;

class ClearCacheTask extends AsyncTask<Void, Void, Void> {
    final PersonFragment fragment;
    private final LoadingDialog dialog;

    ClearCacheTask(PersonFragment fragment, LoadingDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    protected Void doInBackground(Void... params) {

        String cameraDirPath = FileCache.getDcimCameraDir();
        File cacheDir = FileCache.getCacheDir(fragment.getActivity());

        FileUtils.deleteFile(new File(cameraDirPath));
        FileUtils.deleteFile(cacheDir);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        dialog.dismiss();
        fragment.cacheView.setText("0.00M");
        AppUtils.showToastText(fragment.getActivity(), "清理缓存完毕");

    }

    @Override
    protected void onPreExecute() {
        dialog.show();
        super.onPreExecute();
    }

}
