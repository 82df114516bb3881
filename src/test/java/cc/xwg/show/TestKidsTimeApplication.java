package cc.xwg.show;

import com.loopj.android.http.AsyncHttpClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

import cc.xwg.show.http.HttpRequestManager;
import cc.xwg.show.ui.selection.ChildCache;
import cc.xwg.show.ui.selection.KidsTimeManager;
import cc.xwg.show.ui.selection.TabManager;

/**
 * The app as the tests run it (robolectric.properties): a test ends as the app's process would. The app's singletons
 * outlive a Robolectric test, as one class loader serves many tests, so the screens a test left registered would hear
 * the next test's changes and answer them with the earlier user's data, and its unanswered requests would answer into
 * the next test; after each test they are let go.
 */
public class TestKidsTimeApplication extends KidsTimeApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            Field client = HttpRequestManager.class.getDeclaredField("client");
            client.setAccessible(true);
            ((AsyncHttpClient) client.get(HttpRequestManager.getInstance())).cancelAllRequests(true);
            // A singleton added to the app must be listed here, or it carries one test's state
            // into the next.
            for (Class<?> singleton : new Class<?>[] {HttpRequestManager.class, ChildCache.class,
                    KidsTimeManager.class, TabManager.class}) {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                // The field is static, so the target object is null.
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the run rather than leaving state behind unnoticed.
            throw new AssertionError(e);
        }
    }
}
