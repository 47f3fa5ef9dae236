package com.anythink.core.api;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the TopOn (AnyThink) mediation SDK's entry point: keeps the app id and key it is
 * started with and starts the networks of the init configs it is given. Ads load only after it.
 */
public final class ATSDK {
    private static volatile Context context;
    private static volatile boolean networkLogDebug;

    private ATSDK() {
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void init(Context context, String appId, String appKey) {
        init(context, appId, appKey, null);
    }

    /** An empty app id or key leaves the SDK unstarted, as the real one does. */
    public static void init(Context context, String appId, String appKey, ATNetworkConfig networkConfig) {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return;
        }
        ATSDK.context = context.getApplicationContext();
        if (networkConfig != null) {
            for (ATInitConfig config : networkConfig.initConfigs) {
                config.initNetwork(ATSDK.context);
            }
        }
    }

    public static boolean isInited() {
        return context != null;
    }

    /** The context the SDK was started with; null before init. */
    public static Context getContext() {
        return context;
    }

    public static boolean isNetworkLogDebug() {
        return networkLogDebug;
    }
}
