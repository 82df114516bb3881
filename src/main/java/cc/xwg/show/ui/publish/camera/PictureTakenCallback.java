package cc.xwg.show.ui.publish.camera;

import android.hardware.Camera;

import java.io.File;

/**
 * Saves the taken JPEG under the container's rootPath, reports the file (null when saving
 * failed) to the capture listener and restarts the preview.
 */
class PictureTakenCallback implements Camera.PictureCallback {

    final CameraContainer container;

    PictureTakenCallback(CameraContainer container) {
        this.container = container;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Created on the first picture, when rootPath has been set.
        if (container.photoSaver == null) {
            container.photoSaver = container.new PhotoSaver();
        }
        // Saving runs on the callback's thread before the listener is told.
        File file = container.photoSaver.saveJpeg(data);
        // captureListener may be unset; the picture is saved anyway.
        if (container.captureListener != null) {
            container.captureListener.onFileSaved(file);
        }
        // The camera stops its preview after taking a picture; without this line the preview stays
        // frozen.
        camera.startPreview();
    }
}
