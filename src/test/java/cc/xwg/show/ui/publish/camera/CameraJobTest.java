package cc.xwg.show.ui.publish.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import cc.xwg.show.R;
import cc.xwg.show.Steps;
import cc.xwg.show.bean.MediaData;
import cc.xwg.show.ui.publish.PublishActivity;
import cc.xwg.show.ui.publish.PublishSteps;
import cc.xwg.show.ui.publish.photofilter.PhotoEditActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJobTest {

    @Test
    public void takenPictureReachesEditorAndFilterChangesPixelsAndSavedFile() throws Exception {
        PublishSteps.loginWithChild("13840000005");
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService("sensor");
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();

        camera.findViewById(R.id.btTakePhto).performClick();
        // Robolectric's camera answers with empty bytes, a failed shot that leaves the shutter ready to retake;
        // the test hands over the sensor's JPEG instead.
        assertEquals("拍照失败，请重新拍摄", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.findViewById(R.id.btTakePhto).isClickable());
        Bitmap shot = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        CameraContainer container = camera.findViewById(R.id.cCameraView);
        new PictureTakenCallback(container).onPictureTaken(jpeg.toByteArray(), Camera.open(0));

        String taken = ((MediaData) shadowOf(camera).peekNextStartedActivity().getSerializableExtra("data")).getOriginalDataPath();
        assertColor(Color.RED, centre(decode(taken)));
        PhotoEditActivity editor = Steps.next(camera, PhotoEditActivity.class);
        ImageView preview = editor.findViewById(R.id.ivImageEdit);
        Steps.waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);
        assertColor(Color.RED, centre(((BitmapDrawable) preview.getDrawable()).getBitmap()));

        AdapterView<?> filters = editor.findViewById(R.id.hList);
        Bitmap original = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        filters.performItemClick(null, 1, 1);
        Steps.waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != original);
        int gray = centre(((BitmapDrawable) preview.getDrawable()).getBitmap());
        assertTrue(Integer.toHexString(gray), Color.red(gray) < 120
                && Math.abs(Color.red(gray) - Color.green(gray)) < 8 && Math.abs(Color.green(gray) - Color.blue(gray)) < 8);
        editor.findViewById(R.id.rightSecond).performClick();
        Steps.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        MediaData saved = (MediaData) shadowOf(editor).peekNextStartedActivity().getSerializableExtra("data");
        assertEquals(PublishActivity.class.getName(), shadowOf(editor).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(new File(saved.getOriginalDataPath()).isFile());
        assertNotEquals(taken, saved.getOriginalDataPath());
        assertColor(gray, centre(decode(saved.getOriginalDataPath())));
    }

    @Test
    public void filteredPhotoThatCannotBeSavedKeepsTheEditorOpen() throws Exception {
        PublishSteps.loginWithChild("13840000008");
        MediaData data = new MediaData();
        data.setOriginalDataPath(PublishSteps.jpeg("unsaved.jpg", Color.RED).getAbsolutePath());
        // a file stands where the editor's folder would go
        new File(Environment.getExternalStorageDirectory(), "xwg").createNewFile();
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class).putExtra("data", data)).setup().get();
        ImageView preview = editor.findViewById(R.id.ivImageEdit);
        Steps.waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);
        Bitmap original = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        ((AdapterView<?>) editor.findViewById(R.id.hList)).performItemClick(null, 1, 1);
        Steps.waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != original);

        editor.findViewById(R.id.rightSecond).performClick();
        Steps.waitFor(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).peekNextStartedActivity());
    }

    private static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Equal up to JPEG's rounding. */
    private static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }
}
