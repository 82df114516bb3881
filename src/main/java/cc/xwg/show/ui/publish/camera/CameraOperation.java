package cc.xwg.show.ui.publish.camera;

import android.hardware.Camera;

/**
 * Camera actions shared by CameraView and the CameraContainer that wraps it.
 */
public interface CameraOperation {

    public void switchCamera();

    public CameraView.FlashMode getFlashMode();

    public void setFlashMode(CameraView.FlashMode flashMode);

    /**
     * listener is handed along by the caller; CameraView does not use it and reports only through
     * callback.
     */
    public void takePicture(Camera.PictureCallback callback, CameraContainer.CaptureListener listener);

    /**
     * Upper bound for setZoom; CameraView returns 0 when zoom is unsupported or no camera is open.
     */
    public int getMaxZoom();

    public void setZoom(int zoom);

    public int getZoom();
}
