package cc.xwg.show.ui.publish.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Camera preview. It owns the android.hardware.Camera: the camera is opened when the view is
 * created (so the container can read the zoom range at once), shown on the surface once it exists
 * and released when the surface goes away. Camera id 0 is the back camera, 1 the front one.
 */
public class CameraView extends SurfaceView implements CameraOperation, SurfaceHolder.Callback {

    public static final String TAG = "CameraView";

    public enum FlashMode {
        /** 关闭 */
        OFF,
        /** 拍照时打开 */
        ON,
        /** 自动 */
        AUTO,
        /** 常亮 */
        TORCH
    }

    private Camera camera;
    private int cameraId = 0;
    private FlashMode flashMode = FlashMode.OFF;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        // If opening fails, camera stays null and every operation below does nothing or returns 0;
        // surfaceCreated tries again.
        openCamera();
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera " + cameraId + " failed: " + e);
            camera = null;
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Portrait screen: the back sensor is turned 90 degrees, the front one 270.
        parameters.setRotation(cameraId == 0 ? 90 : 270);
        camera.setParameters(parameters);
        // Turns only the on-screen preview; the setRotation value above is what turns the saved
        // JPEG.
        camera.setDisplayOrientation(90);
        // Reapplied on every open, so the chosen flash mode survives a camera switch or a reopen
        // after the surface returns.
        applyFlashMode();
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "start preview failed: " + e);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before release, and camera is set to null so that later calls
            // see the camera as closed.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // camera is null here after surfaceDestroyed released it or after an earlier open failed.
        if (camera == null) {
            openCamera();
        }
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * Switches between the back and the front camera; with a single camera it does nothing.
     */
    @Override
    public void switchCamera() {
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        // The current camera is released before the other id is opened; the new preview reuses the
        // existing surface.
        releaseCamera();
        cameraId = cameraId == 0 ? 1 : 0;
        openCamera();
        startPreview(getHolder());
    }

    @Override
    public FlashMode getFlashMode() {
        return flashMode;
    }

    @Override
    public void setFlashMode(FlashMode flashMode) {
        this.flashMode = flashMode;
        applyFlashMode();
    }

    private void applyFlashMode() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        String mode;
        switch (flashMode) {
            case ON:
                mode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case AUTO:
                mode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
            case TORCH:
                mode = Camera.Parameters.FLASH_MODE_TORCH;
                break;
            default:
                mode = Camera.Parameters.FLASH_MODE_OFF;
                break;
        }
        // A camera without flash (e.g. most front cameras) lists no flash modes.
        List<String> supported = parameters.getSupportedFlashModes();
        // An unsupported mode leaves the device's flash unchanged, while the flashMode field still
        // holds the requested mode.
        if (supported != null && supported.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * The JPEG arrives in callback; the preview stops until the callback restarts it.
     */
    @Override
    public void takePicture(Camera.PictureCallback callback, CameraContainer.CaptureListener listener) {
        if (camera != null) {
            // Shutter and raw callbacks are null; only the JPEG callback is used.
            camera.takePicture(null, null, callback);
        }
    }

    @Override
    public int getMaxZoom() {
        if (camera == null) {
            return 0;
        }
        Camera.Parameters parameters = camera.getParameters();
        // 0 when zoom is unsupported, so a zoom bar sized from this cannot move.
        return parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
    }

    @Override
    public void setZoom(int zoom) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Callers keep zoom within 0..getMaxZoom(); it is not checked here.
        parameters.setZoom(zoom);
        camera.setParameters(parameters);
    }

    @Override
    public int getZoom() {
        if (camera == null) {
            return 0;
        }
        return camera.getParameters().getZoom();
    }

    /**
     * Focuses on a point given in view coordinates. The sensor's focus area runs from -1000 to 1000
     * on both axes and is turned 90 degrees against the portrait view.
     */
    public void focusOn(Point point, Camera.AutoFocusCallback callback) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Without focus areas, or before layout (a zero size would divide by zero), the area is
        // skipped and only autofocus runs.
        if (parameters.getMaxNumFocusAreas() > 0 && getWidth() > 0 && getHeight() > 0) {
            // View y maps to sensor x and view x to sensor -y. For a 1080x1920 view and a tap at
            // (540, 480): x = 480*2000/1920 - 1000 = -500, y = 1000 - 540*2000/1080 = 0.
            int x = point.y * 2000 / getHeight() - 1000;
            int y = 1000 - point.x * 2000 / getWidth();
            // A 200 by 200 square in sensor units, clamped so that a tap near an edge stays inside
            // -1000..1000; the weight of 1000 is the maximum.
            Rect area = new Rect(clamp(x - 100), clamp(y - 100), clamp(x + 100), clamp(y + 100));
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            camera.setParameters(parameters);
        }
        try {
            // Cancelling first lets a new tap restart a focus that is still running.
            camera.cancelAutoFocus();
            camera.autoFocus(callback);
        } catch (RuntimeException e) {
            // Focusing fails while no preview runs.
            callback.onAutoFocus(false, camera);
        }
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }
}
