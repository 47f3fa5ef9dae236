/*
 * Each Timer is a Runnable posted on the handler with postDelayed; the outer class converts the
 * configured seconds into milliseconds and lets the refresh timer run only while autoRefresh is
 * on, while the timeout timer has no such check. A Timer keeps dueAt while posted and, once
 * paused, the milliseconds left in remaining, where -1 means there is nothing to resume. dispose
 * stops both and drops the listeners, so a fire after it calls nothing.
 */
package app.ads;

import android.os.Handler;
import android.os.SystemClock;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicReference;

import ads.config.SdkConfig;

/**
 * A banner's two timers on a handler: refresh (only while auto-refresh is on) and show timeout,
 * each with the interval of the SDK configuration's banner settings (seconds). Either can be paused
 * and later resumed with the time it had left.
 */
public class RefreshTimer {
    /**
     * The values BannerConfig.fromJson gives for an empty object, used whenever no configuration
     * is available.
     */
    private static final SdkConfig.BannerConfig DEFAULTS = SdkConfig.BannerConfig.fromJson(new JSONObject());

    private final Handler handler;
    private final AtomicReference<SdkConfig> configRef;
    private RefreshListener refreshListener;
    private TimeoutListener timeoutListener;
    private boolean autoRefresh = true;
    private final Timer refresh = new Timer(() -> {
        // Read once into a local, so a dispose between the check and the call cannot null it.
        RefreshListener listener = refreshListener;
        if (listener != null) listener.onRefreshFinished();
    });
    private final Timer timeout = new Timer(() -> {
        TimeoutListener listener = timeoutListener;
        if (listener != null) listener.onTimeoutFinished();
    });

    /** configRef may be null (before the SDK's start): the default banner settings apply. */
    public RefreshTimer(Handler handler, AtomicReference<SdkConfig> configRef) {
        this.handler = handler;
        this.configRef = configRef;
    }

    private SdkConfig.BannerConfig bannerConfig() {
        // Falls back to the defaults when either the reference or the configuration it holds is
        // null.
        SdkConfig config = configRef == null ? null : configRef.get();
        return config == null ? DEFAULTS : config.bannerConfig;
    }

    public double getRefreshInterval() {
        return bannerConfig().refreshInterval;
    }

    public double getTimeoutInterval() {
        return bannerConfig().showTimeout;
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setTimeoutListener(TimeoutListener listener) {
        timeoutListener = listener;
    }

    public boolean isAutoRefreshEnabled() {
        return autoRefresh;
    }

    public void setAutoRefreshEnabled(boolean enabled) {
        autoRefresh = enabled;
        // Disabling cancels a pending refresh; enabling again does not start one, so startRefresh
        // must be called afterwards.
        if (!enabled) refresh.stop();
    }

    public void startRefresh() {
        // Seconds become milliseconds with the fraction cut: 0.5 s gives 500 ms, and an interval
        // of 0 leaves the timer stopped.
        if (autoRefresh) refresh.start((long) (getRefreshInterval() * 1000));
    }

    public void stopRefresh() {
        refresh.stop();
    }

    public void pauseRefreshTask() {
        refresh.pause();
    }

    public void restartRefreshTask() {
        // Only a refresh that pause left time for is posted again.
        if (autoRefresh) refresh.resume();
    }

    public void startTimeout() {
        timeout.start((long) (getTimeoutInterval() * 1000));
    }

    public void stopTimeout() {
        timeout.stop();
    }

    public void pauseTimeoutTask() {
        timeout.pause();
    }

    public void resumeTimeoutTask() {
        timeout.resume();
    }

    public void dispose() {
        refresh.stop();
        timeout.stop();
        refreshListener = null;
        timeoutListener = null;
    }

    private final class Timer implements Runnable {
        private final Runnable action;
        private long dueAt;
        private boolean running;
        private long remaining = -1;

        Timer(Runnable action) {
            this.action = action;
        }

        void start(long delayMs) {
            // Stopping first removes any pending post, so a repeated start replaces it instead of
            // firing twice.
            stop();
            if (delayMs <= 0) return;
            dueAt = SystemClock.uptimeMillis() + delayMs;
            running = true;
            handler.postDelayed(this, delayMs);
        }

        void stop() {
            handler.removeCallbacks(this);
            running = false;
            remaining = -1;
        }

        void pause() {
            if (!running) return;
            handler.removeCallbacks(this);
            running = false;
            // The time left is clamped at 0 once due: started with 30000 ms and paused 12000 ms
            // later leaves 18000, which resume posts again.
            remaining = Math.max(0, dueAt - SystemClock.uptimeMillis());
        }

        void resume() {
            // -1 means no pause since the last start or stop, so nothing is posted.
            if (remaining < 0) return;
            long delayMs = remaining;
            remaining = -1;
            dueAt = SystemClock.uptimeMillis() + delayMs;
            running = true;
            handler.postDelayed(this, delayMs);
        }

        @Override
        public void run() {
            // Cleared before the action, so the action may start the timer again and a later pause
            // does nothing.
            running = false;
            action.run();
        }
    }
}
