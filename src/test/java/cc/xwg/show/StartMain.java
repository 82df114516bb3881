/*
 * Launches MainActivity under Robolectric with native graphics against the test backend and runs
 * the main looper until it is idle. It then draws the window's decor view into a bitmap, writes it
 * as a PNG to target/start.png, and prints the text of every shown, non-empty TextView. The text
 * walk visits views depth-first, in child order.
 */
package cc.xwg.show;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cc.xwg.show.ui.MainActivity;

/**
 * The host's part of the start: starts the backend stand-in, runs the launcher activity in Robolectric,
 * leaves a screenshot in target/start.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {

    @Test
    public void start() throws Exception {
        // The backend is started first because this also sets the show.backend property, and the
        // app must see that property before the activity sends its first request.
        Steps.backend();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work queued on the main thread, so layout and any answers already
        // delivered have been applied before the view is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out width and height, so the image covers the
        // whole window as it stands after idling.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is resolved against the basedir system property.
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("basedir"), "target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print(root);
    }

    private static void print(View view) {
        // isShown is true only if the view and all of its ancestors are visible, so text inside
        // hidden containers is not printed.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
