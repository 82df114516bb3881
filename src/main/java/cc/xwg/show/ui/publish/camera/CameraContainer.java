/*
 * Wraps a CameraView in a layout with a focus indicator, a watermark image and a zoom seek bar,
 * and forwards camera operations to that view. Touch input goes through TouchZoomListener: a
 * two-finger pinch zooms and shows the bar, and a one-finger tap focuses at the touch point.
 * takePicture records the capture listener before asking the view to shoot. PhotoSaver turns JPEG
 * bytes into a size-limited file under rootPath, so setRootPath must run before a saver is built,
 * since its constructor creates that folder.
 */
package cc.xwg.show.ui.publish.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import cc.xwg.show.R;
import cc.xwg.show.util.FileUtils;
import cc.xwg.show.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 相机容器
 */
public class CameraContainer extends RelativeLayout implements CameraOperation {

    public static final String TAG = "CameraContainer";

    /**
     * This is the folder for saved photos; saveJpeg appends a trailing slash to it on first use if
     * one is missing.
     */
    String rootPath;
    PhotoSaver photoSaver;
    CaptureListener captureListener;
    CameraView cameraView;
    FocusImageView focusView;
    private ImageView watermark;
    SeekBar zoomSeekBar;
    Handler handler;
    public int orientation = 1;

    /**
     * SeekBar 监听器
     */
    private final SeekBar.OnSeekBarChangeListener seekListener = new ZoomSeekBarListener(this);

    /**
     * 自动聚焦回调
     */
    private final Camera.AutoFocusCallback focusCallback = new FocusCallback(this);

    /**
     * 相片回调
     */
    private final Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // The handler is bound to the thread running the constructor, and the touch listener posts
        // the delayed bar hide through it.
        handler = new Handler();
        setOnTouchListener(new TouchZoomListener());
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_camera, this);
        cameraView = (CameraView) findViewById(R.id.cameraView);
        focusView = (FocusImageView) findViewById(R.id.focusImageView);
        watermark = (ImageView) findViewById(R.id.waterMark);
        zoomSeekBar = (SeekBar) findViewById(R.id.zoomSeekBar);
        // The bar is wired only when the camera reports zoom support; with 0 it keeps its default
        // maximum and gets no listener.
        int maxZoom = cameraView.getMaxZoom();
        if (maxZoom > 0) {
            zoomSeekBar.setMax(maxZoom);
            zoomSeekBar.setOnSeekBarChangeListener(seekListener);
        }
    }

    public void zoomTo(int zoom) {
        zoomSeekBar.setProgress(zoom);
        cameraView.setZoom(zoom);
        // Bar and camera are set to the same value, then focus is requested at the view centre,
        // for example (540, 960) for a 1080 by 1920 view.
        Point point = new Point(getWidth() / 2, getHeight() / 2);
        cameraView.focusOn(point, focusCallback);
        watermark.setVisibility(View.GONE);
    }

    public void toggleWatermark() {
        if (watermark.getVisibility() == View.VISIBLE) {
            watermark.setVisibility(View.GONE);
        } else {
            watermark.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void switchCamera() {
        cameraView.switchCamera();
    }

    @Override
    public CameraView.FlashMode getFlashMode() {
        return cameraView.getFlashMode();
    }

    @Override
    public void setFlashMode(CameraView.FlashMode flashMode) {
        cameraView.setFlashMode(flashMode);
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void takePicture() {
        takePicture(pictureCallback, captureListener);
    }

    public void takePicture(CaptureListener listener) {
        captureListener = listener;
        takePicture(pictureCallback, captureListener);
    }

    @Override
    public void takePicture(android.hardware.Camera.PictureCallback callback, CaptureListener listener) {
        cameraView.takePicture(callback, listener);
    }

    @Override
    public int getMaxZoom() {
        return cameraView.getMaxZoom();
    }

    @Override
    public void setZoom(int zoom) {
        cameraView.setZoom(zoom);
    }

    @Override
    public int getZoom() {
        return cameraView.getZoom();
    }

    final class PhotoSaver {
        /**
         * This is the size cap in KB for the written JPEG; it stays 200 unless setMaxSizeKb
         * changes it.
         */
        private int maxSizeKb = 200;

        public PhotoSaver() {
            // Reads the outer rootPath at construction, so setRootPath must already have run.
            File file = new File(rootPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        public File saveJpeg(byte[] bytes) {
            if (bytes != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // Samsung devices get an extra 90-degree rotation, and only when orientation is 1.
                if ("samsung".equals(Build.MANUFACTURER) && orientation == 1) {
                    bitmap = ImageUtils.rotateBitmap(bitmap, 90);
                }
                String fileName = FileUtils.createTimestampName(".jpg");
                // The slash is added to rootPath itself, so it happens once and later names join
                // directly.
                if (!rootPath.endsWith("/")) {
                    rootPath = (new StringBuilder(String.valueOf(rootPath))).append("/").toString();
                }
                String filePath = (new StringBuilder(String.valueOf(rootPath))).append(fileName).toString();
                File file = new File(filePath);
                FileOutputStream fileOutputStream;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    ByteArrayOutputStream stream = compressToStream(bitmap);
                    fileOutputStream.write(stream.toByteArray());
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // The bitmap is recycled only after a successful write. Any exception while
                    // opening, compressing or writing shows a toast and returns null, as null
                    // bytes also do.
                    bitmap.recycle();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    Toast.makeText(getContext(), "\u89E3\u6790\u76F8\u673A\u8FD4\u56DE\u6D41\u5931\u8D25", Toast.LENGTH_SHORT).show();
                    return null;
                }
                return file;
            } else {
                Toast.makeText(getContext(), "\u62CD\u7167\u5931\u8D25\uFF0C\u8BF7\u91CD\u8BD5", Toast.LENGTH_SHORT).show();
                return null;
            }
        }

        /**
         * Re-encodes at falling JPEG quality until the output is at most `maxSizeKb` KB.
         */
        public ByteArrayOutputStream compressToStream(Bitmap bitmap) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            // The qualities tried are 100, 96, 93 and so on down to 3 and 0, since 3 is subtracted
            // before the first re-encode. If quality 0 is still too large, that output is
            // returned.
            int quality = 99;
            do {
                // This uses whole-KB integer division: 205,823 bytes gives 200 and passes a 200 KB
                // cap, while 205,824 gives 201 and does not.
                if (byteArrayOutputStream.toByteArray().length / 1024 <= maxSizeKb) {
                    break;
                }
                quality -= 3;
                if (quality < 0) {
                    break;
                }
                byteArrayOutputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            } while (true);
            return byteArrayOutputStream;
        }

        public void setMaxSizeKb(int maxSizeKb) {
            this.maxSizeKb = maxSizeKb;
        }
    }

    final class TouchZoomListener implements OnTouchListener {

        private static final int MODE_NONE = 0;
        private static final int MODE_ZOOM = 1;
        /**
         * MODE_ZOOM is entered when a second finger goes down and cleared only by the next
         * first-finger down, so the final finger lift still sees it.
         */
        private int mode = MODE_NONE;
        private float lastSpacing;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int zoom;
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                default:
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    if (zoomSeekBar != null) {
                        // Cancels any pending hide posted with the bar as token, so the bar stays
                        // visible during the new pinch.
                        handler.removeCallbacksAndMessages(zoomSeekBar);
                        zoomSeekBar.setVisibility(View.VISIBLE);
                        mode = MODE_ZOOM;
                        lastSpacing = spacing(event);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mode == MODE_ZOOM &&
                            event.getPointerCount() >= 2) {
                        float spacing = spacing(event);
                        // Every 10 px of spacing change is one zoom step: fingers moving from 300
                        // to 335 px apart give 3 steps, and lastSpacing becomes 335. Below 10 px
                        // nothing changes and lastSpacing stays, so small moves add up.
                        int steps = (int) ((spacing - lastSpacing) / 10F);
                        if (steps >= 1 || steps <= -1) {
                            // The step count is added to the current zoom and clamped to
                            // 0..getMaxZoom before camera and bar are both set.
                            steps += cameraView.getZoom();
                            if (steps > cameraView.getMaxZoom()) {
                                steps = cameraView.getMaxZoom();
                            }
                            if (steps < 0) {
                                zoom = 0;
                            } else {
                                zoom = steps;
                            }
                            cameraView.setZoom(zoom);
                            zoomSeekBar.setProgress(zoom);
                            lastSpacing = spacing;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (mode == MODE_ZOOM) {
                        // After a pinch, HideZoomBarRunnable is posted for 2 s from now with the
                        // bar as token, so a new pinch can cancel it. After a plain tap, focus is
                        // requested at the touch point and the focus image starts there.
                        handler.postAtTime(new HideZoomBarRunnable(CameraContainer.this),
                                zoomSeekBar, SystemClock.uptimeMillis() + 2000L);
                    } else {
                        Point point = new Point((int) event.getX(), (int) event.getY());
                        cameraView.focusOn(point, focusCallback);
                        focusView.startFocus(point);
                    }
                    break;

                case MotionEvent.ACTION_DOWN:
                    mode = MODE_NONE;
                    break;
            }
            // The listener always consumes the event, so the container keeps getting the move and
            // up events of the gesture.
            return true;
        }

        /**
         * Gives the distance between the first two pointers, for example 300 for fingers at (0,0)
         * and (180,240); it is only called after a second pointer has gone down.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }

        private TouchZoomListener() {
        }
    }

    /**
     * CameraActivity implements this and treats a null file in onFileSaved as a failed capture.
     */
    public static interface CaptureListener {

        public abstract void onBitmapReady(Bitmap bitmap, boolean flag);

        public abstract void onFileSaved(File file);
    }
}
