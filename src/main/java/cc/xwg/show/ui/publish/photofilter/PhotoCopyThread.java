package cc.xwg.show.ui.publish.photofilter;

import android.graphics.Bitmap;

import cc.xwg.show.util.ImageUtils;

/**
 * Decodes the photo to edit, scaled to the screen width and turned upright by its EXIF
 * orientation, into activity.originalBitmap, then tells the activity's handler.
 */
class PhotoCopyThread extends Thread {

    final PhotoEditActivity activity;
    private final String path;

    PhotoCopyThread(PhotoEditActivity activity, String path) {
        super();
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        Bitmap bitmap = ImageUtils.loadScaledBitmap(path, width, width);
        // Written on this worker thread; sending the message afterwards makes the value visible to
        // the handler that reads it.
        activity.originalBitmap = ImageUtils.rotateBitmap(bitmap, ImageUtils.readExifRotation(path));
        // The code 1 is not checked; PhotoEditHandler shows the bitmap for any message.
        activity.handler.sendEmptyMessage(1);
    }
}
