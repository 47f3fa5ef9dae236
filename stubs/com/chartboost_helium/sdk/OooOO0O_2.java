package com.chartboost_helium.sdk;

/**
 * Stand-in for the web-view ad SDK's settings (com.chartboost_helium.sdk, an outside SDK):
 * OooOOOO allows interstitials in the app's first session (on by default).
 */
public final class OooOO0O_2 {
    public static volatile boolean OooOOOO = true;

    private OooOO0O_2() {
    }
}
