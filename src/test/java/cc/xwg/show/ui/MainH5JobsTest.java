package cc.xwg.show.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.amap.api.location.LocationManagerProxy;

import cc.xwg.show.R;
import cc.xwg.show.Steps;
import cc.xwg.show.ui.index.KidsTimeDetailActivity;
import cc.xwg.show.ui.index.TopicActivity;
import cc.xwg.show.ui.mine.WebviewActivity;
import cc.xwg.show.util.FileCache;
import cc.xwg.show.util.PrefsHelper;

/** Jobs 24, 25, 26 and 41: the H5 pages of the Hot and Nearby tabs, their updates and the location. */
@RunWith(RobolectricTestRunner.class)
public class MainH5JobsTest {

    /**
     * The baseline Mall page the backend serves. Tests that publish other versions put this
     * content back so later tests start from it.
     */
    private static final String MALL_1_0 = "<html><body><h1>Mall 1.0</h1></body></html>";

    @Test
    public void hotAndNearbyPagesShowTheLocalH5AppsAndOpenTheirLinks() throws Exception {
        Steps.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String hot = loadedUrl(main.hotFragment);
        assertTrue(hot, hot.endsWith("/wvapp/Mall/1.0/index.html"));
        assertEquals(MALL_1_0, read(new File(hot.replace("file:///", ""))));
        // The mall.temp file in the cache root is what the test waits on before it moves to the
        // next tab.
        Steps.waitFor(() -> new File(new FileCache(main).getRootPath(), "mall.temp").exists());

        main.findViewById(R.id.menu_top_layout_2).performClick();
        Steps.waitFor(() -> main.aroundFragment.getView() != null);
        // Both pages share one place on screen, so once Nearby is opened the Hot page's view is no
        // longer shown.
        assertFalse(main.hotFragment.getView().isShown()); // the Nearby page takes the Hot page's place
        String nearby = loadedUrl(main.aroundFragment);
        // The uuid in the fragment is empty because no user is logged in.
        assertTrue(nearby, nearby.contains("/wvapp/Nearby/1.0/index.html#uuid=&x="));
        Steps.waitFor(() -> new File(new FileCache(main).getRootPath(), "nearby.temp").exists());

        // The host names the target screen and the rest is URL-encoded JSON. Here a topic link
        // must start TopicActivity with the topic as an extra.
        link(main.aroundFragment, "kidstime://topic/" + URLEncoder.encode("{\"topic\":\"运动会\"}", "utf-8"));
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("运动会", topic.getStringExtra("topic"));
        String page = Steps.backend().baseUrl() + "/banner.html";
        link(main.aroundFragment, "kidstime://banner/" + URLEncoder.encode("{\"url\":\"" + page + "\"}", "utf-8"));
        assertEquals(page, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        // The test switches back to the Hot tab before sending links to its page.
        main.findViewById(R.id.menu_top_layout_1).performClick();
        // A details link carrying mid 7 and ccid 1001 must start KidsTimeDetailActivity with mid
        // "7".
        link(main.hotFragment, "kidstime://details/" + URLEncoder.encode("{\"mid\":\"7\",\"ccid\":\"1001\"}", "utf-8"));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(KidsTimeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("mid"));
        link(main.hotFragment, "kidstime://banner/" + URLEncoder.encode("{\"url\":\"" + page + "\"}", "utf-8"));
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals(page, banner.getStringExtra("url"));
    }

    @Test
    public void newerH5ZipIsDownloadedAndUnzippedAtStart() throws Exception {
        // Publishes Mall 2.0 as a zip. At start the app must fetch it, unzip it, and record
        // /Mall/2.0/index.html under the html_url_hot pref, which is the condition the test waits
        // on.
        Steps.backend().putH5App("Mall", "2.0", Map.of("index.html", "<html><body><h1>Mall 2.0</h1></body></html>"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Steps.waitFor(() -> "/Mall/2.0/index.html".equals(PrefsHelper.getInstance(main).getString("html_url_hot")));
            String hot = loadedUrl(main.hotFragment);
            assertTrue(hot, hot.endsWith("/wvapp/Mall/2.0/index.html"));
            assertTrue(read(new File(hot.replace("file:///", ""))).contains("Mall 2.0"));
        } finally {
            Steps.backend().putH5App("Mall", "1.0", Map.of("index.html", MALL_1_0));
        }
    }

    @Test
    public void newerH5ResourceIsDownloadedOverTheApp() throws Exception {
        // Publishes only index.html at version 1.1 inside the Mall app, with no new zip.
        Steps.backend().putResource("Mall", "index.html", "1.1", "<html><body><h1>Mall 1.1</h1></body></html>");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            File mallTemp = new File(new FileCache(main).getRootPath(), "mall.temp");
            // The test waits for mall.temp before clicking the square tab, which must then pull
            // the single resource.
            Steps.waitFor(mallTemp::exists);
            main.findViewById(R.id.square_layout).performClick();
            // The resource is written over the file in the existing 1.0 directory rather than into
            // a new version directory.
            File index = new File(new FileCache(main).getWvAppPath(), "Mall/1.0/index.html");
            Steps.waitFor(() -> read(index).contains("Mall 1.1"));
            // The app-res.wvc file beside it must record the resource's new version, 1.1.
            assertTrue(read(new File(index.getParentFile(), "app-res.wvc")).contains("1.1"));
        } finally {
            Steps.backend().putH5App("Mall", "1.0", Map.of("index.html", MALL_1_0));
        }
    }

    @Test
    public void locationReachesPrefsAndTheNearbyPage() {
        Steps.backend();
        // Clearing the location means the first Nearby load has no fix, so both coordinates appear
        // as null.
        LocationManagerProxy.clearLocation();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.menu_top_layout_2).performClick();
        Steps.waitFor(() -> main.aroundFragment.getView() != null);
        assertTrue(loadedUrl(main.aroundFragment).endsWith("&x=null&y=null"));

        LocationManagerProxy.setLocation(31.23, 121.47);
        try {
            // Pausing and resuming makes the activity take up the new fix. The test then waits for
            // the latitude to reach the prefs.
            controller.pause().resume();
            Steps.waitFor(() -> "31.23".equals(PrefsHelper.getInstance(main).getString("lat")));
        } finally {
            LocationManagerProxy.clearLocation();
        }
        assertEquals("121.47", PrefsHelper.getInstance(main).getString("lng"));
        // x carries the longitude and y the latitude, so 31.23, 121.47 becomes x=121.47&y=31.23.
        assertTrue(loadedUrl(main.aroundFragment).endsWith("#uuid=&x=121.47&y=31.23"));
    }

    private static String loadedUrl(Fragment page) {
        return shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** A tap on a link in the page: the WebView hands it to the page's WebViewClient. */
    private static void link(Fragment page, String url) {
        WebView webView = page.getView().findViewById(R.id.webview);
        // The client is called directly, just as the WebView would route a tapped link, so
        // whatever it starts is recorded on the activity's shadow.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private static String read(File file) {
        try {
            // A missing file reads as the empty string, so waitFor conditions stay false instead
            // of throwing until the file is written.
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
