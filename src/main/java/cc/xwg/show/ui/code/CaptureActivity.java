/*
 * QR scanner screen. When the preview surface exists, the camera is opened, rotated to portrait
 * and set to deliver each preview frame here. Every frame is decoded with zxing until one
 * succeeds; the flag decoded then blocks later frames, and the camera is released. The result text
 * opens ScanResultActivity, and this screen closes. The camera is also released on pause, on
 * surface loss and on open failure.
 */
package cc.xwg.show.ui.code;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cc.xwg.show.R;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.util.AppUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫：相机预览的每一帧（NV21）用 zxing 解码，解出二维码后打开 ScanResultActivity（extra "result"）并关闭。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView surfaceView;
    private Camera camera;
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Turns true on the first successful decode and is never reset, so only one result screen is
     * opened per instance.
     */
    private boolean decoded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initData() {
        surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
    }

    @Override
    protected void bindData() {
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void initOther() {
        setCenterTitle("扫一扫");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() with no argument returns the first back-facing camera, or null if
            // there is none.
            camera = Camera.open();
            // Rotates only the on-screen preview to portrait; frame data stays in the sensor's
            // landscape layout.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            // The callback is set before startPreview so that the first frames are delivered too.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases anything opened before the failure so that the camera is not held.
            releaseCamera();
            AppUtils.showToastText(getApplicationContext(), "无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onPause() {
        // Released before super.onPause so that other apps can open the camera while this one is
        // in the background.
        releaseCamera();
        super.onPause();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first so that no frame reaches onPreviewFrame after release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Uses the camera passed with the frame, so the size matches the data even after the field
        // is cleared.
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /**
     * 解码一帧 NV21 预览数据；解出文字时打开结果页并关闭本页，返回 true
     */
    boolean decodeFrame(byte[] data, int width, int height) {
        // Frames already queued after a success are skipped here.
        if (decoded || data == null) {
            return false;
        }
        try {
            // Reads the whole frame as the luminance (Y) plane, the first width × height bytes of
            // NV21, with no crop or mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            // Throws when no QR code is found; the catch treats that as "try the next frame" and
            // returns false.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Set before release and navigation so that any frame arriving meanwhile returns at
            // the check above.
            decoded = true;
            releaseCamera();
            startActivity(new Intent(this, ScanResultActivity.class).putExtra("result", result.getText()));
            finish();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Clears the reader's state after every attempt, successful or not, so the next frame
            // starts fresh.
            reader.reset();
        }
    }
}
