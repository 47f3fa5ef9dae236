/*
 * Shared helpers for the web-view ad SDK tests. sdk() waits for the started SDK, and await() pumps
 * Robolectric's main looper while polling a condition. run() queues an AdUnitTask on a manager's
 * executor, while bodies() and requestsFor() read the JSON bodies the stub server received.
 * Recorder implements both listener interfaces and turns every callback into a text line that
 * tests look up with has().
 */
package app.ads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chartboost_helium.sdk.Events.ChartboostCacheError;
import com.chartboost_helium.sdk.Events.ChartboostClickError;
import com.chartboost_helium.sdk.Events.ChartboostShowError;
import com.chartboost_helium.sdk.OooOO0_2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import banner.BannerAdListener;
import callbacks.BannerCallback;
import events.CacheEvent;
import events.ClickEvent;
import events.ShowEvent;
import stubserver.StubServer;

/** Shared steps of the web-view ad SDK's tests. */
public final class AdTesting {
    /**
     * Only static members are used, so no instances are made.
     */
    private AdTesting() {
    }

    /** The SDK the start made, once its configuration is in. */
    public static OooOO0_2 sdk() {
        // Waits through await, so main-looper work posted during start runs while waiting.
        await(OooOO0_2::OooOooO);
        return OooOO0_2.OooO0Oo();
    }

    /** Runs the main looper until the condition holds (30 s at most). */
    public static void await(BooleanSupplier condition) {
        // The 30000 ms deadline is measured in wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Callbacks queued on Robolectric's main looper run only when it is idled, so without
            // this step conditions that depend on them would never turn true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets executor threads make progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Runs a manager task (3 cache, 4 show, 8 clear) as the program does. */
    public static void run(AdUnitManager manager, int task, String location) {
        // The task is an inner-class instance built with manager.new and passed null for its last
        // three arguments; it runs on the manager's own executor, as in normal use.
        manager.executor.execute(manager.new AdUnitTask(task, location, null, null, null));
    }

    public static List<JSONObject> bodies(String path) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // Parses every request received on the path as JSON, in the order the stub server lists
        // them.
        for (StubServer.Request r : StubServer.receivedOn(path)) out.add(new JSONObject(r.body));
        return out;
    }

    public static int requestsFor(String path, String location) throws Exception {
        int n = 0;
        // optString returns "" when the field is absent, so requestsFor(path, "") also counts
        // bodies without a location.
        for (JSONObject body : bodies(path)) if (location.equals(body.optString("location"))) n++;
        return n;
    }

    /** Records callbacks as lines: "cached home", "show failed home INTERNAL", "shown" ... */
    public static class Recorder implements BannerAdListener, BannerCallback {
        /**
         * Synchronized because callbacks may arrive on other threads while the test thread reads
         * the list.
         */
        public final List<String> lines = Collections.synchronizedList(new ArrayList<>());

        public boolean has(String line) {
            return lines.contains(line);
        }

        private void add(String what, String location, Object code) {
            // The location is added unless both location and code are null, and the code is added
            // when not null, e.g. ("show failed", "home", INTERNAL) gives "show failed home
            // INTERNAL" and ("shown", null, null) gives "shown".
            lines.add(what + (location == null && code == null ? "" : " " + location) + (code == null ? "" : " " + code));
        }

        public void onBannerCached(String location, String adId, ChartboostCacheError event) {
            add("cached", location, null);
        }

        public void onBannerCacheFailed(String location, String adId, ChartboostCacheError event) {
            add("cache failed", location, event.OooO0O0);
        }

        public void onBannerShown(String location, String adId, ChartboostShowError event) {
            add("shown", location, null);
        }

        public void onBannerClicked(String location, String adId, ChartboostClickError event) {
            add("clicked", location, null);
        }

        public void onBannerShowFailed(String location, String adId, ChartboostShowError event) {
            add("show failed", location, event.OooO0O0);
        }

        public void onAdCached(CacheEvent event, ChartboostCacheError error) {
            // These generic callbacks carry no location, so lines read just "cached" or "cache
            // failed " followed by the error code.
            lines.add(error == null ? "cached" : "cache failed " + error.OooO0O0);
        }

        public void onAdShown(ShowEvent event, ChartboostShowError error) {
            lines.add(error == null ? "shown" : "show failed " + error.OooO0O0);
        }

        public void onAdClicked(ClickEvent event, ChartboostClickError error) {
            lines.add("clicked");
        }
    }
}
