/*
 * Drives QR scanning without a camera: the hot tab's menu opens CaptureActivity, the test feeds it
 * preview frames through decodeFrame, and a decoded frame passes its text to ScanResultActivity.
 * nv21 builds those frames by rendering a QR code with ZXing into the luminance plane of an NV21
 * buffer.
 */
package cc.xwg.show.ui.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cc.xwg.show.R;
import cc.xwg.show.Steps;
import cc.xwg.show.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CaptureJobTest {

    /** A camera preview frame (NV21: the luminance plane, then the chroma plane) showing a QR code of the text. */
    static byte[] nv21(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds width×height luminance bytes followed by half as many chroma bytes; for size
        // 240 that is 57600 + 28800 = 86400.
        byte[] frame = new byte[size * size * 3 / 2];
        // A value of 128 leaves the chroma neutral, so the frame is grey; all the luminance bytes
        // are overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size; y++) {
            // BitMatrix.get takes the column first, then the row; dark modules become luminance 0
            // and light ones 255, stored row by row at y*size+x.
            for (int x = 0; x < size; x++) frame[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
        }
        return frame;
    }

    @Test
    public void decodedFrameOpensTheScanResult() throws Exception {
        Steps.register("13850000051", "冯晓");
        Steps.login("13850000051");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // square_layout opens the hot tab, whose right_main button shows the popup menu with the
        // scan entry.
        main.findViewById(R.id.square_layout).performClick();
        main.findViewById(R.id.right_main).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_scan).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        shadowOf(capture).clearNextStartedActivities(); // the login's MainActivity

        // A uniform frame, every byte 200, holds no code to find.
        byte[] blank = new byte[240 * 240 * 3 / 2];
        Arrays.fill(blank, (byte) 200);
        // decodeFrame answers whether a code was found, and a miss must start nothing.
        assertFalse(capture.decodeFrame(blank, 240, 240)); // a frame without a code keeps scanning
        assertNull(shadowOf(capture).getNextStartedActivity());

        // A found code finishes CaptureActivity and starts ScanResultActivity carrying the decoded
        // text.
        assertTrue(capture.decodeFrame(nv21("XWG-7K3M9P", 240), 240, 240));
        assertTrue(capture.isFinishing());
        intent = shadowOf(capture).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), intent.getComponent().getClassName());
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
        assertEquals("XWG-7K3M9P", ((TextView) result.findViewById(R.id.tv_scan_result)).getText().toString());
        // The result screen's button shows the scanned text in a toast.
        result.findViewById(R.id.btn_scan_result).performClick();
        assertEquals("XWG-7K3M9P", ShadowToast.getTextOfLatestToast());
    }
}
