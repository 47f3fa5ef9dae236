package com.chartboost_helium.sdk.Libraries;

import android.util.Log;

/**
 * Stand-in for the web-view ad SDK's logger (com.chartboost_helium.sdk, an outside SDK): writes to
 * the Android log, one method per level.
 */
public final class CBLogging {
    private CBLogging() {
    }

    /** Debug. */
    public static void OooO00o(String tag, String message) {
        Log.d(tag, message);
    }

    /** Error. */
    public static void OooO0OO(String tag, String message) {
        Log.e(tag, message);
    }

    /** Info. */
    public static void OooO0Oo(String tag, String message) {
        Log.i(tag, message);
    }

    /** Warning. */
    public static void OooO0o(String tag, String message) {
        Log.w(tag, message);
    }

    /** Error with its cause. */
    public static void OooO0O0(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }
}
