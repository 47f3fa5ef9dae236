package com.chartboost_helium.sdk.Events;

/**
 * Stand-in for the base of the web-view ad SDK's error events (com.chartboost_helium.sdk, an
 * outside SDK): OooO00o is the kind of event, 1 for cache and 2 for show.
 */
public abstract class OooO0O0_2 {
    public final int OooO00o;

    protected OooO0O0_2(int kind) {
        this.OooO00o = kind;
    }
}
