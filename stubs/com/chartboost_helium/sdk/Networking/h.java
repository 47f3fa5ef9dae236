package com.chartboost_helium.sdk.Networking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the web-view ad SDK's reachability (com.chartboost_helium.sdk, an outside SDK):
 * answers from the system's connectivity service.
 */
public class h {
    private final Context context;

    public h(Context context) {
        this.context = context.getApplicationContext();
    }

    /** True while a network is connected. */
    public boolean OooO0o() {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** The active network's type (ConnectivityManager.TYPE_*), or -1 without one. */
    public Integer OooO00o(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? -1 : info.getType();
    }

    /** The connection type: 0 none, 1 wifi, 2 cellular or other. */
    public int OooO0OO() {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) return 0;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** The OS name. */
    public String OooO0O0() {
        return "Android";
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
