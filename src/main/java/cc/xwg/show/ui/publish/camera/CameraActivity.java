/*
 * Full-screen camera screen where the user can shoot, switch lens, toggle the torch and close. A
 * tap on shoot starts a capture only when FileUtils reported 5 MB of space at creation. The
 * container then calls back onFileSaved, which has the media scanner index the file. In clip mode
 * the path is returned to the caller; otherwise the photo editor opens. While the screen is
 * resumed it reads the accelerometer and writes a coarse orientation code into the container.
 */
package cc.xwg.show.ui.publish.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import cc.xwg.show.R;
import cc.xwg.show.bean.MediaData;
import cc.xwg.show.ui.publish.photofilter.PhotoEditActivity;
import cc.xwg.show.util.FileUtils;

import java.io.File;
import java.util.List;

public class CameraActivity extends Activity implements SensorEventListener, View.OnClickListener, CameraContainer.CaptureListener {

    private CameraContainer cameraContainer;
    private View takeButton;
    private View switchButton;
    private View closeButton;
    private ImageButton flashButton;
    /**
     * This is true only while the listener is registered, so onPause unregisters once and skips a
     * listener whose registration failed.
     */
    private boolean sensorRegistered;
    private List<Sensor> sensors;
    private Sensor sensor;
    private SensorManager sensorManager;
    private boolean flashOn = false;
    private boolean clipMode = false;
    private boolean storageReady = true;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        initViews();
        // The space check is computed once, after initViews, so a low result does not disable the
        // button; it is checked at tap time, and space freed later is not seen.
        storageReady = FileUtils.hasEnoughSpaceMb(this, 5F);
    }

    private void initViews() {
        cameraContainer = (CameraContainer) findViewById(R.id.cCameraView);
        cameraContainer.setFlashMode(CameraView.FlashMode.OFF);
        // Photos go to the Camera folder under the public DCIM directory when that directory
        // exists, otherwise to xwg/image/ under the SD card path.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (file.exists()) {
            cameraContainer.setRootPath((new StringBuilder(String.valueOf(file.getAbsolutePath()))).append("/Camera").toString());
        } else {
            cameraContainer.setRootPath((new StringBuilder(String.valueOf(FileUtils.getSdCardPath()))).append("/xwg/image/").toString());
        }
        takeButton = findViewById(R.id.btTakePhto);
        takeButton.setOnClickListener(this);
        switchButton = findViewById(R.id.btSwitchCamera);
        switchButton.setOnClickListener(this);
        closeButton = findViewById(R.id.btCloseCamera);
        closeButton.setOnClickListener(this);
        flashButton = (ImageButton) findViewById(R.id.vFlash);
        flashButton.setOnClickListener(this);
        // Without a mounted card the take button is made unclickable, and only onFileSaved turns
        // it back on, which cannot happen before a shot.
        if (!FileUtils.isSdCardMounted()) {
            Toast.makeText(this, "\u8BF7\u68C0\u67E5SD\u5361\u662F\u5426\u5B58\u5728!", Toast.LENGTH_SHORT).show();
            takeButton.setClickable(false);
        }
        // isClip comes from the launching intent; when it is true, the saved file's path is
        // returned instead of opening the editor.
        clipMode = getIntent().getBooleanExtra("isClip", false);
        if (!getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
            flashButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btCloseCamera: {
                finish();
                break;
            }
            case R.id.btSwitchCamera: {
                cameraContainer.switchCamera();
                break;
            }
            case R.id.btTakePhto: {
                if (storageReady) {
                    // The button stays disabled until onFileSaved runs, so a second tap cannot
                    // start another capture while one is in progress.
                    takeButton.setClickable(false);
                    cameraContainer.takePicture(this);
                } else {
                    Toast.makeText(this, "\u624B\u673A\u5B58\u50A8\u5269\u4F59\u7A7A\u95F4\u4E0D\u8DB3\uFF0C\u8BF7\u91CA\u653E\u90E8\u5206\u7A7A\u95F4\u6216\u63D2\u5165SD\u5361", Toast.LENGTH_LONG).show();
                }
                break;
            }
            // Flash toggles between OFF and TORCH, so the light stays on continuously; flashOn
            // mirrors the mode so the icon matches.
            case R.id.vFlash: {
                if (flashOn) {
                    cameraContainer.setFlashMode(CameraView.FlashMode.OFF);
                    flashOn = false;
                    flashButton.setImageResource(R.drawable.photo_flash_off);
                } else {
                    cameraContainer.setFlashMode(CameraView.FlashMode.TORCH);
                    flashOn = true;
                    flashButton.setImageResource(R.drawable.photo_flash_on);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBitmapReady(Bitmap bitmap, boolean flag) {
    }

    @Override
    public void onFileSaved(File file) {
        takeButton.setClickable(true);
        // The button is re-enabled before the null check, so the user can retry after a failed
        // save.
        if (file == null) {
            Toast.makeText(this, "\u62CD\u7167\u5931\u8D25\uFF0C\u8BF7\u91CD\u65B0\u62CD\u6444", Toast.LENGTH_SHORT).show();
            return;
        }
        // Asks the media scanner to index the new file so it shows up in MediaStore queries such
        // as the album tasks' lookups.
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file));
        sendBroadcast(intent);
        if (clipMode) {
            intent = new Intent();
            intent.putExtra("path", file.getAbsolutePath());
            // The caller reads the file from the "path" extra.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            intent = new Intent(this, PhotoEditActivity.class);
            // The editor receives a MediaData marked as an image, with from set to "2" and the
            // saved file as its original path.
            MediaData data = new MediaData();
            data.dataType = MediaData.TYPE_IMG;
            data.from = "2";
            data.setOriginalDataPath(file.getAbsolutePath());
            intent.putExtra("data", data);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            int orientation = 1;
            // For example, readings (9.8, 0.5, 1.0) give 0, and (-9.8, 0.5, 1.0) give 2 because
            // -9.8 is below both others and below -6.8; anything else, such as (0, 9.8, 0.5),
            // stays 1.
            if (x > y && x > z && x > 0.0F) {
                orientation = 0;
            } else if (x < y && x < z && x < -6.8) {
                orientation = 2;
            }
            // This is written on every accelerometer event, and the container's saver compares it
            // with 1 when writing a photo.
            cameraContainer.orientation = orientation;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager = (SensorManager) getSystemService("sensor");
        sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        sensor = sensors.get(0);
        // SENSOR_DELAY_FASTEST delivers events as quickly as the device allows, so the orientation
        // code follows the phone closely.
        sensorRegistered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    protected void onPause() {
        if (sensorRegistered) {
            sensorManager.unregisterListener(this);
            sensorRegistered = false;
        }
        super.onPause();
    }
}
