/*
 * Singleton that copies the system resources' display metrics into the caller's DisplayMetrics and
 * returns that same object, so one instance can be reused.
 */
package display;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Fills display metrics with the system's.
 */
public final class MetricsProvider {
    private static final MetricsProvider INSTANCE = new MetricsProvider();

    private MetricsProvider() {
    }

    public static MetricsProvider getInstance() {
        return INSTANCE;
    }

    public DisplayMetrics getMetrics(DisplayMetrics metrics) {
        metrics.setTo(Resources.getSystem().getDisplayMetrics());
        return metrics;
    }
}
