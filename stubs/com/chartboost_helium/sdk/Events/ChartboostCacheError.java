package com.chartboost_helium.sdk.Events;

/**
 * Stand-in for the web-view ad SDK's cache error (com.chartboost_helium.sdk, an outside SDK).
 */
public final class ChartboostCacheError extends OooO0O0_2 {
    public enum Code {
        INTERNAL,
        INTERNET_UNAVAILABLE,
        NO_AD_FOUND,
        SESSION_NOT_STARTED,
        ASSET_DOWNLOAD_FAILURE,
        BANNER_DISABLED,
        BANNER_VIEW_IS_DETACHED
    }

    public final Code OooO0O0;

    public ChartboostCacheError(Code code) {
        super(1);
        this.OooO0O0 = code;
    }

    @Override
    public String toString() {
        return "cache error " + OooO0O0;
    }
}
