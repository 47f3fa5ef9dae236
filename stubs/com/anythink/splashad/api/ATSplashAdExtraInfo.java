package com.anythink.splashad.api;

/**
 * Stand-in for TopOn's splash dismiss info: how the splash was dismissed (an
 * {@link com.anythink.core.api.ATAdConst.DISMISS_TYPE}).
 */
public class ATSplashAdExtraInfo {
    private final int dismissType;

    public ATSplashAdExtraInfo(int dismissType) {
        this.dismissType = dismissType;
    }

    public int getDismissType() {
        return dismissType;
    }
}
