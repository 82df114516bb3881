/*
 * Records filtered video by routing camera preview frames and audio into a native renderer through
 * UtilityAdapter, which applies the chosen filter and encodes the result. start calls openCamera,
 * which configures a 640x480 NV21 preview at 15 fps. It also tells the native side the input and
 * output sizes and registers this object as the preview callback. From then on, onPreviewFrame and
 * onAudioData feed each frame and audio buffer to native code. prepareOutput and closeOutput wrap
 * the base class's output handling with the native file open and close.
 */
package com.yixia.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import com.yixia.camera.model.MediaObject.RecordOutput;
import com.yixia.camera.util.Logger;
import com.yixia.camera.view.CameraNdkView;

/**
 * 滤镜视频录制
 */
public class FilterCamera extends BaseCamera {
    private CameraNdkView cameraView;
    //视频滤镜
    public static final String FILTER_NONE = "";
    /**
     * setFilter lowercases these names before passing them on, so "blackWhite" reaches native code
     * as "blackwhite".
     */
    public static final String FILTER_BLACK_WHITE = "blackWhite";
    public static final String FILTER_PRO = "pro";
    public static final String FILTER_OLD_FILM = "oldFilm";
    public static final String FILTER_EDGE = "edge";
    public static final String FILTER_ANTI_COLOR = "antiColor";
    public static final String FILTER_RADIAL = "radial";
    public static final String FILTER_EARLY_BIRD = "earlyBird";
    public static final String FILTER_LOMO = "lomo";
    public void setCameraView(CameraNdkView cameraView) {
        this.cameraView = cameraView;
    }

    /**
     * 渲染native层的数据帧
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Each frame arrives in NV21, the format set in openCamera, and goes straight to the
        // native renderer.
        UtilityAdapter.RenderDataYuv(data);
    }

    /**
     * 打开摄像头和开始预览
     */
    @Override
    public void start() {
        if (!started) {
            started = true;
        }
        // openCamera runs even when already started; its own opened flag makes repeat calls return
        // at once.
        openCamera();
    }

    /**
     * 设置native层正在使用的滤镜
     */
    public void setFilter(String filter) {
        if (filter != null) {
            // A null filter is ignored, so the native side keeps whatever filter it had.
            UtilityAdapter.RenderSetFilter(0, filter.toLowerCase());
        }
    }

    @Override
    public RecordOutput prepareOutput() {
        RecordOutput output = super.prepareOutput();
        // The native encoder is opened only when the base class produced an output; a null output
        // is returned unchanged.
        if (output != null) {
            //初始化native层encode编码
            UtilityAdapter.RenderOpenOutputFile(output.outputPath, output.outputParam);
        }
        return output;
    }

    /**
     * 释放输出
     */
    @Override
    public void closeOutput() {
        // The native file is closed before the base class releases its output.
        UtilityAdapter.RenderCloseOutputFile();
        super.closeOutput();
    }

    @Override
    public void openCamera() {
        // opened is set before any camera work, so a second call returns early.
        if (!opened) {
            opened = true;
        } else {
            return;
        }
        try {
            //打开系统摄像头
            if (cameraId == 0) {//后向摄像头
                camera = Camera.open();
            } else {//前向摄像头
                camera = Camera.open(cameraId);
            }
            //设置摄像头参数
            parameters = camera.getParameters();
            // 有效预览尺寸列表
            previewSizes = parameters.getSupportedPreviewSizes();
            //预览帧率
            parameters.setPreviewFrameRate(15);
            //设置预览尺寸
            parameters.setPreviewSize(640, 480);
            // 初始化native层编码器的数据尺寸
            UtilityAdapter.RenderOutputSettings(480, 480, 15);
            // The camera delivers 640x480 frames while the native encoder is set to 480x480 at the
            // same 15 fps.
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
            //设置回调接收采集帧
            camera.setPreviewCallback(this);
            //设置opengl es 的预览view
            cameraView.setCamera(camera);
            //设置预览，输出的尺寸
            cameraView.setSizes(640, 480, 480, 480);

            //开始预览
            camera.startPreview();
            //初始化native层输入的数据尺寸
            if (cameraId == 0) {//后向摄像头
                UtilityAdapter.RenderInputSettings(640, 480, 0, 0);
            } else {
                // The front camera gets different native input settings from the back one, chosen
                // by the same cameraId test used to open it.
                UtilityAdapter.RenderInputSettings(640, 480, 180, 1);
            }
            if (listener != null) {
                // The listener is told only after the preview has started and native input is
                // configured.
                listener.onPrepared();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A camera opened before the failure is let go, so the device is not held.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            if (errorListener != null) {
                errorListener.onError(102, 0);
            }
            Logger.error("Yixia", "showCamera fail " + ex.getMessage());
        }
    }


    @Override
    public void onAudioData(byte[] data, int size) {
        // Empty buffers are skipped, and only the array is passed, not size.
        if (size > 0) {
            UtilityAdapter.RenderDataPcm(data);
        }
    }
}
