package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.ResultCallback;
import app.config.SessionManager;
import app.monitor.TimeGate;
import app.net.AppConstants;
import fd.ConfigResponse;

/** Waits for the start and for network callbacks, and clears what one test leaves for the next. */
public final class StartSupport {
    private StartSupport() {
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for the start's login and rules. */
    public static void awaitStart() {
        waitFor(() -> logHas("login:") && logHas("rules:"));
    }

    /** Waits for the start's login and rules, then forgets the session and the cached ids. */
    public static void settleStart() throws Exception {
        awaitStart();
        forget();
    }

    /** Forgets the session, the time gates and the cached user id and adid (before the next start too). */
    public static void forget() throws Exception {
        field(SessionManager.class, "instance").set(null, null);
        ((java.util.Map<?, ?>) field(TimeGate.class, "lastPass").get(TimeGate.getInstance())).clear();
        AppConstants.AppInfo.userId = "";
        AppConstants.AppInfo.adid = "";
    }

    public static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static boolean logHas(String prefix) {
        synchronized (MainApplication.startLog) {
            return MainApplication.startLog.stream().anyMatch(l -> l.startsWith(prefix));
        }
    }

    /** A ResultCallback that writes "start|ready|result …" lines. */
    public static ResultCallback recorder(List<String> seen) {
        return new ResultCallback() {
            @Override
            public void onStart(boolean ready) {
                seen.add("start " + ready);
            }

            @Override
            public void onReady(boolean userReady) {
                seen.add("ready " + userReady);
            }

            @Override
            public void onResult(boolean success, ConfigResponse response) {
                seen.add("result " + success + " " + (response == null ? null : response.events));
            }
        };
    }
}
