package internal;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import utils.JsonUtils;

/**
 * Follows configuration changes of the app (display density among them), so view geometry keeps
 * being written in the current display's units.
 */
public final class EnvironmentMonitor implements ComponentCallbacks {
    private static final EnvironmentMonitor INSTANCE = new EnvironmentMonitor();

    private Context context;

    private EnvironmentMonitor() {
    }

    public static EnvironmentMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        if (app == this.context) {
            return;
        }
        if (this.context != null) {
            this.context.unregisterComponentCallbacks(this);
        }
        this.context = app;
        app.registerComponentCallbacks(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        JsonUtils.init(context);
    }

    @Override
    public void onLowMemory() {
    }
}
