/*
 * Runs the SDK's one-time startup from an Android Context: a null context is rejected, and only
 * the first call initializes four singleton helpers in a fixed order.
 */
package init;

import utils.JsonUtils;

import android.content.Context;

public class SdkInitializer {

    public boolean initialized;

    public void init(final Context context) {
        checkContext(context);
        if (!isInitialized()) {
            // The flag is set before any helper runs, so a repeat call, even one made after a
            // helper has thrown, skips the whole block.
            setInitialized(true);
            internal.DeviceVolumeObserver.getInstance().init(context);
            internal.AppStateMonitor.getInstance().init(context);
            JsonUtils.init(context);
            internal.EnvironmentMonitor.getInstance().init(context);
        }
    }

    public void setInitialized(final boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public final void checkContext(final Context context) {
        utils.Preconditions.checkNotNull(context, "Application Context cannot be null");
    }
}
