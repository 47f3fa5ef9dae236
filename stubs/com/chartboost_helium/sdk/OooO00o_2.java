package com.chartboost_helium.sdk;

/**
 * Stand-in for the web-view ad SDK's app identity (com.chartboost_helium.sdk, an outside SDK): the
 * app id given to the SDK's start.
 */
public final class OooO00o_2 {
    static volatile String appId;

    private OooO00o_2() {
    }

    /** True once the SDK was started with an app id. */
    public static boolean OooO0oO() {
        return appId != null && !appId.isEmpty();
    }
}
