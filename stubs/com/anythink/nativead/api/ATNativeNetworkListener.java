package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

/**
 * Stand-in for TopOn's native load listener.
 */
public interface ATNativeNetworkListener {
    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError error);
}
