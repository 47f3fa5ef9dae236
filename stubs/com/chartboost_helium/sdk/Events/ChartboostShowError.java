package com.chartboost_helium.sdk.Events;

/**
 * Stand-in for the web-view ad SDK's show error (com.chartboost_helium.sdk, an outside SDK);
 * OooO0OO asks for the show to be tried again at once.
 */
public final class ChartboostShowError extends OooO0O0_2 {
    public enum Code {
        INTERNAL,
        INTERNET_UNAVAILABLE,
        NO_CACHED_AD,
        SESSION_NOT_STARTED,
        BANNER_DISABLED,
        BANNER_VIEW_IS_DETACHED
    }

    public final Code OooO0O0;
    public final boolean OooO0OO;

    public ChartboostShowError(Code code, boolean retry) {
        super(2);
        this.OooO0O0 = code;
        this.OooO0OO = retry;
    }

    @Override
    public String toString() {
        return "show error " + OooO0O0;
    }
}
