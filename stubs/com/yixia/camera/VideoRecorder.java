// Stand-in for the Yixia VCamera SDK's video recorder (not served); named from what the app's callers do with it.
package com.yixia.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.yixia.camera.model.MediaObject;
import com.yixia.camera.view.CameraNdkView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records into the parts of a MediaObject. There is no encoder: a part's file holds a short header
 * and then the raw preview frames the camera delivers while recording. Durations follow real time.
 */
public class VideoRecorder implements Camera.PreviewCallback {
    /** Reported to the OnErrorListener when the camera cannot be opened. */
    public static final int ERROR_CAMERA_OPEN = 1;

    private RecorderListeners.OnErrorListener errorListener;
    private RecorderListeners.OnPreparedListener preparedListener;
    private int videoBitRate;
    private String cameraFilter;
    private CameraNdkView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaObject mediaObject;
    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean flashOn;
    private MediaObject.MediaPart currentPart;
    private FileOutputStream partOut;

    public void setOnErrorListener(RecorderListeners.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnPreparedListener(RecorderListeners.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setVideoBitRate(int bitRate) {
        this.videoBitRate = bitRate;
    }

    public void setSurfaceView(CameraNdkView view) {
        this.surfaceView = view;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    /** "" is no filter */
    public void setCameraFilter(String filter) {
        this.cameraFilter = filter;
    }

    /** The MediaObject recorded into, or null if the directory cannot be made. */
    public MediaObject setOutputDirectory(String key, String dir) {
        File directory = new File(dir);
        directory.mkdirs();
        if (!directory.isDirectory()) {
            return null;
        }
        mediaObject = new MediaObject(key, directory.getPath());
        return mediaObject;
    }

    /** Opens the camera and starts the preview. */
    public void prepare() {
        try {
            if (camera == null) {
                camera = Camera.open(cameraId);
            }
            if (surfaceView != null) {
                surfaceView.setCamera(camera);
            } else if (surfaceHolder != null) {
                camera.setPreviewDisplay(surfaceHolder);
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception ex) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
            if (errorListener != null) {
                errorListener.onVideoError(ERROR_CAMERA_OPEN, 0);
            }
            return;
        }
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
    }

    /** Starts a new part of the MediaObject. */
    public synchronized void startRecord() {
        if (mediaObject == null || currentPart != null) {
            return;
        }
        currentPart = mediaObject.newPart();
        try {
            partOut = new FileOutputStream(currentPart.mediaPath);
            partOut.write(("vcamera part " + currentPart.index + " bitrate=" + videoBitRate + " filter=" + cameraFilter
                    + "\n").getBytes());
        } catch (IOException ex) {
            partOut = null;
            if (errorListener != null) {
                errorListener.onVideoError(ERROR_CAMERA_OPEN, 0);
            }
        }
    }

    /** Ends the part being recorded. */
    public synchronized void stopRecord() {
        if (currentPart == null) {
            return;
        }
        currentPart.stop();
        currentPart = null;
        if (partOut != null) {
            try {
                partOut.close();
            } catch (IOException ignored) {
            }
            partOut = null;
        }
    }

    @Override
    public synchronized void onPreviewFrame(byte[] data, Camera cam) {
        if (partOut != null && data != null) {
            try {
                partOut.write(data);
            } catch (IOException ignored) {
            }
        }
    }

    /** Stops recording and frees the camera. */
    public void release() {
        stopRecord();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void toggleFlashMode() {
        if (camera == null) {
            return;
        }
        flashOn = !flashOn;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /** Switches between back and front, where there are both. */
    public void switchCamera() {
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        release();
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;
        prepare();
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        if (camera != null) {
            camera.autoFocus(callback);
        }
    }
}
