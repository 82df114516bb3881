/*
 * Universal Image Loader listener for the image viewer. It shows the shared loading dialog when
 * loading starts and dismisses it on failure, completion or cancel. Only a completed load stores
 * the bitmap on the activity and sets the right-hand mark text.
 */
package cc.xwg.show.ui.index;

import android.graphics.Bitmap;
import android.view.View;

import cc.xwg.show.util.LoadingDialog;

class ViewImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final ViewImageActivity activity;

    ViewImageLoadListener(ViewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new LoadingDialog(activity);
        }
        activity.loadingDialog.showCancelable();
        // The old bitmap is cleared at the start, so a load that fails or is cancelled leaves no
        // bitmap on the activity.
        activity.bitmap = null;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        activity.bitmap = loadedImage;
        activity.showRightMarkText("保存");

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }
}
