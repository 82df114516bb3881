/*
 * Drives MainActivity under Robolectric against the test backend. It covers clearing the cache,
 * confirmed logout, logout forced by a session the backend has ended, and the tabs that demand a
 * login, along with the version-update offer. Each test registers its own mobile number so that
 * sessions do not mix. Steps.waitFor runs the main looper until the app's HTTP answers have been
 * applied, and only then are the results checked.
 */
package cc.xwg.show.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.xwg.show.R;
import cc.xwg.show.Steps;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.ui.login.LoginActivity;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.FileCache;

/** Jobs 35, 36 and 37: clearing the cache, logging out and the forced logout, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainAccountJobsTest {

    @Test
    public void clearCacheEmptiesTheCacheDirectory() throws Exception {
        Steps.register("13810000011", "Cleaner");
        Steps.login("13810000011");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File cached = new File(FileCache.getCacheDir(main), "old.jpg");
        // Writes 300 KiB of zeros (307200 bytes) into the cache directory, so the cache holds data
        // before it is cleared.
        Files.write(cached.toPath(), new byte[300 * 1024]);

        main.findViewById(R.id.person_layout).performClick();
        // The person page's views exist only after its tab is opened, so the test waits for the
        // cache-size view to appear.
        Steps.waitFor(() -> main.findViewById(R.id.person_cache) != null);
        main.findViewById(R.id.clear_cache).performClick();
        // The toast text marks the end of clearing. After it, the size shown must read 0.00M and
        // the planted file must be gone.
        Steps.waitFor(() -> "清理缓存完毕".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("0.00M", ((TextView) main.findViewById(R.id.person_cache)).getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToTheHotTab() {
        Steps.register("13810000012", "Leaver");
        UserInfo user = Steps.login("13810000012");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.person_layout).performClick();
        Steps.waitFor(() -> main.findViewById(R.id.exit_app) != null);
        main.findViewById(R.id.exit_app).performClick();
        // Confirms the exit prompt through the confirm button of the most recent dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();

        // The finishing activity signals that logout is done. The backend then holds no session
        // for the user's uuid, the app is logged out, and the restarted MainActivity opens on tab
        // 1 with the hot fragment visible.
        Steps.waitFor(main::isFinishing);
        assertNull(Steps.backend().session(user.getUuid()));
        assertFalse(AppUtils.isLoggedIn(main));
        MainActivity again = Steps.next(main, MainActivity.class);
        assertEquals(1, again.currentTab);
        assertTrue(again.hotFragment.isVisible());
    }

    @Test
    public void expiredSessionLogsOut() {
        String uuid = Steps.register("13810000013", "Stale");
        // A child is added so that, after login, the app loads a current child. The wait below
        // ensures the login has fully settled before the session is ended.
        Steps.addChild(uuid, "Gus");
        UserInfo user = Steps.login("13810000013");
        Steps.waitFor(() -> ChildRepository.findCurrentChild() != null);
        // The session is ended on the backend only, while the app keeps its stored login. A
        // freshly built MainActivity must then finish by itself, log out, and restart on tab 1.
        Steps.backend().call("/Login/set_logout", "uuid", user.getUuid());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.waitFor(main::isFinishing);
        assertFalse(AppUtils.isLoggedIn(main));
        assertEquals(1, Steps.next(main, MainActivity.class).currentTab);
    }

    @Test
    public void loggedOutTabsOtherThanHotAskToLogIn() throws Exception {
        // Only the backend is started and nobody logs in, so the app runs logged out.
        Steps.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // job 40: no newest version set, no update offered
        assertEquals(1, main.currentTab);
        // Each of these four tabs must start LoginActivity instead of switching, which is why
        // currentTab is still 1 after the loop.
        for (int tab : new int[] {R.id.index_layout, R.id.contacts_layout, R.id.person_layout, R.id.publish_layout}) {
            main.findViewById(tab).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(1, main.currentTab);

        // Sets the newest version one above the installed versionCode. For example, versionCode 5
        // gives "6", and the offer's message is the prefix followed by 6.
        int newest = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionCode + 1;
        System.setProperty("umeng.update.version", String.valueOf(newest));
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
        } finally {
            // Clearing the property in finally keeps later activities in this JVM from being
            // offered an update.
            System.clearProperty("umeng.update.version");
        }
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals("最新版本: " + newest, shadowOf(offer).getMessage().toString());
    }
}
