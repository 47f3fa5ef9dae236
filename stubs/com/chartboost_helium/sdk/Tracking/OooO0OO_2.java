package com.chartboost_helium.sdk.Tracking;

/**
 * Stand-in for the web-view ad SDK's tracking event (com.chartboost_helium.sdk, an outside SDK) at
 * the session level.
 */
public class OooO0OO_2 extends OooO00o_2 {
    public OooO0OO_2(String name, String message, String adType, String location) {
        super(name, message, adType, location, "session");
    }
}
