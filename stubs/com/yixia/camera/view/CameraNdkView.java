// Stand-in for the Yixia VCamera SDK's com.yixia.camera.view.CameraNdkView (not served); written from the app's callers.
package com.yixia.camera.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.IOException;

/** The camera preview: the camera draws its preview straight onto this view's surface. */
public class CameraNdkView extends SurfaceView {
    private Camera camera;
    private int previewWidth, previewHeight, outputWidth, outputHeight;

    public CameraNdkView(Context context) {
        super(context);
    }

    public CameraNdkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(getHolder());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void setSizes(int previewWidth, int previewHeight, int outputWidth, int outputHeight) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }
}
