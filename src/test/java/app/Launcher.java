package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start command (README): starts the server stand-in, lets Robolectric boot MainApplication as
 * the host would, runs the main looper until the start's callbacks settle, and prints what the
 * start did. Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @BeforeClass
    public static void startServer() throws Exception {
        System.out.println("server stand-in: " + StubServer.start());
    }

    @Test
    public void start() throws Exception {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 20000;
        int seen = -1;
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 3000) {
            shadowOf(Looper.getMainLooper()).idle();
            if (MainApplication.startLog.size() != seen) {
                seen = MainApplication.startLog.size();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        System.out.println("start of " + MainApplication.class.getName() + ":");
        synchronized (MainApplication.startLog) {
            for (String line : MainApplication.startLog) {
                System.out.println("  " + line);
            }
        }
        System.out.println("requests to the server stand-in: " + StubServer.received.size());
    }
}
