package cc.xwg.show;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;

import java.io.InterruptedIOException;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;

import backend.BackendStandIn;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.ui.login.LoginActivity;

/** What the job tests share: the backend stand-in and waiting for the app's answers. */
public final class Steps {

    private static BackendStandIn backend;

    private Steps() {
    }

    /**
     * The backend stand-in, started once on 127.0.0.1; the show.backend setting points the app at it.
     * Each Robolectric sandbox (GraphicsMode NATIVE has its own) loads its own Steps and stand-in, so
     * every call points the setting back at this one.
     */
    public static synchronized BackendStandIn backend() {
        if (backend == null) {
            backend = BackendStandIn.start(0);
            // android-async-http 1.4.7 gives concurrent requests one shared HttpContext, so a request now and then
            // reads another's released connection and fails with InterruptedIOException before it is sent; the
            // tests let the library retry such a request rather than depend on that race.
            AsyncHttpClient.allowRetryExceptionClass(InterruptedIOException.class);
        }
        System.setProperty("show.backend", backend.baseUrl());
        return backend;
    }

    /** Runs the main looper, where the app's HTTP answers arrive, until the condition holds (15 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Registers the mobile on the stand-in with a completed profile, as an earlier install would have. */
    public static void register(String mobile, String name) {
        backend().call("/Login/get_verify_code", "mobile", mobile);
        String uuid = backend.call("/Login/check_verify_code", "mobile", mobile, "password", backend.lastCode(mobile))
                .get("uuid").getAsString();
        backend.call("/Login/comple_userdata", "uuid", uuid, "name", name, "sex", "1", "faceimg", "");
    }

    /** Logs in through LoginActivity with the SMS code the stand-in sent to the phone; answers the stored user. */
    public static UserInfo login(String mobile) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_phone_number)).setText(mobile);
        String before = backend().lastCode(mobile);
        activity.findViewById(R.id.login_get_code).performClick();
        waitFor(() -> !Objects.equals(before, backend.lastCode(mobile)));
        ((EditText) activity.findViewById(R.id.login_password)).setText(backend.lastCode(mobile));
        waitFor(() -> DataSupport.findFirst(UserInfo.class) != null && activity.isFinishing());
        return DataSupport.findFirst(UserInfo.class);
    }
}
