// Stand-in for the Yixia VCamera SDK's com.yixia.camera.BaseCamera (not served); written from FilterCamera, its only caller.
package com.yixia.camera;

import android.hardware.Camera;

import com.yixia.camera.model.MediaObject;
import com.yixia.camera.model.MediaObject.RecordOutput;

import java.util.List;

/** A camera that records into the parts of a MediaObject. */
public abstract class BaseCamera implements Camera.PreviewCallback {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    protected boolean started;
    protected boolean opened;
    protected int cameraId;
    protected Camera camera;
    protected Camera.Parameters parameters;
    protected List<Camera.Size> previewSizes;
    protected OnPreparedListener listener;
    protected OnErrorListener errorListener;
    protected MediaObject mediaObject;

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.listener = listener;
    }

    public void setOnErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void start() {
        started = true;
        openCamera();
    }

    public abstract void openCamera();

    /** Starts a new part of the MediaObject and returns where it goes; null without a MediaObject. */
    public RecordOutput prepareOutput() {
        if (mediaObject == null) {
            return null;
        }
        return new RecordOutput(mediaObject.newPart().mediaPath, "");
    }

    /** Ends the part being recorded. */
    public void closeOutput() {
        if (mediaObject != null && mediaObject.getCurrentPart() != null && mediaObject.getCurrentPart().recording) {
            mediaObject.getCurrentPart().stop();
        }
    }

    public void onAudioData(byte[] data, int size) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }
}
