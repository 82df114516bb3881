package cc.xwg.show;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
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

    /** Runs the main looper, where the app's HTTP answers arrive, until the condition holds (30 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // A 30000 ms deadline. The condition is checked before the first idle, so a condition that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Idling delivers the answers posted to the main looper; the sleep gives the HTTP
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Registers the mobile on the stand-in with a completed profile, as an earlier install would have; answers
     * that install's session uuid (another phone's: login(mobile) logs the app in with a session of its own).
     */
    public static String register(String mobile, String name) {
        backend().call("/Login/get_verify_code", "mobile", mobile);
        String uuid = backend.call("/Login/check_verify_code", "mobile", mobile, "password", backend.lastCode(mobile))
                .get("uuid").getAsString();
        // faceimg is empty, so the profile is completed without an image.
        backend.call("/Login/comple_userdata", "uuid", uuid, "name", name, "sex", "1", "faceimg", "");
        return uuid;
    }

    /** Adds a child to the user of the session, who becomes its admin; answers its ktid. */
    public static int addChild(String uuid, String name) {
        return backend().call("/User/add_child", "uuid", uuid, "name", name, "sex", "1",
                "birthday", "1400000000", "relationtype", "1").get("ktid").getAsInt();
    }

    /**
     * A post of the child, made as the app makes one: the media goes up through the stand-in's Qiniu form, its hash
     * into Media/upload, with any further form fields given; answers the post's mid.
     */
    public static String post(String uuid, int ktid, int type, String content, byte[] media, String... form) {
        String token = backend().call("/Qiniu/get_image_token", "uuid", uuid).get("token").getAsString();
        try {
            // nanoTime makes the boundary unlikely to occur inside the media bytes.
            String boundary = "----standin" + System.nanoTime();
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = c.getOutputStream()) {
                // Two parts: the token field, then the file. Each part's headers end with a blank
                // line (CRLF CRLF) before its content.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token
                        + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(media);
                // The CRLF ends the file content; the trailing "--" closes the multipart body.
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            String hash;
            // Reading the response is what sends the request; an error status throws IOException
            // here.
            try (InputStream in = c.getInputStream()) {
                hash = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject().get("hash").getAsString();
            }
            // medias is a JSON array holding the one hash, as ["<hash>"].
            List<String> fields = new ArrayList<>(List.of("uuid", uuid, "ktid", String.valueOf(ktid),
                    "type", String.valueOf(type), "content", content, "medias", "[\"" + hash + "\"]"));
            // form must hold name, value pairs in order, like the fixed fields before it.
            fields.addAll(List.of(form));
            return backend.call("/Media/upload", fields.toArray(new String[0])).get("mid").getAsString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the activity the given one started, as the system would; it must be of the given type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call takes the next started intent; when none was started, getComponent below
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through LoginActivity with the SMS code the stand-in sent to the phone; answers the stored user. */
    public static UserInfo login(String mobile) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_phone_number)).setText(mobile);
        // The code from before the click lets the wait end only once a new code was sent;
        // Objects.equals copes with null when no code was sent yet.
        String before = backend().lastCode(mobile);
        activity.findViewById(R.id.login_get_code).performClick();
        waitFor(() -> !Objects.equals(before, backend.lastCode(mobile)));
        ((EditText) activity.findViewById(R.id.login_password)).setText(backend.lastCode(mobile));
        // after the login's answer the app asks for the user's extra info, whose answer rewrites the stored user
        // (its follow list set): wait for that too, so it can't overwrite what a test changes later
        waitFor(() -> activity.isFinishing() && DataSupport.findFirst(UserInfo.class) != null
                && DataSupport.findFirst(UserInfo.class).getFollow() != null);
        // Read again after the wait, so the returned user holds the follow list.
        return DataSupport.findFirst(UserInfo.class);
    }
}
