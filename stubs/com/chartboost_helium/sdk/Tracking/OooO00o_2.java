package com.chartboost_helium.sdk.Tracking;

/**
 * Stand-in for the web-view ad SDK's tracking event (com.chartboost_helium.sdk, an outside SDK), at
 * the error level; OooO0O0_2 and OooO0OO_2 are its critical and session levels.
 */
public class OooO00o_2 {
    public final String name;
    public final String message;
    public final String adType;
    public final String location;
    public final String level;

    public OooO00o_2(String name, String message, String adType, String location) {
        this(name, message, adType, location, "error");
    }

    protected OooO00o_2(String name, String message, String adType, String location, String level) {
        this.name = name;
        this.message = message;
        this.adType = adType;
        this.location = location;
        this.level = level;
    }
}
