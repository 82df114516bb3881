package cc.xwg.show;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/** What the job tests share: the backend stand-in and waiting for the app's answers. */
public final class Steps {

    private static BackendStandIn backend;

    private Steps() {
    }

    /** The backend stand-in, started once on 127.0.0.1; the show.backend setting points the app at it. */
    public static synchronized BackendStandIn backend() {
        if (backend == null) {
            backend = BackendStandIn.start(0);
            System.setProperty("show.backend", backend.baseUrl());
        }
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
}
