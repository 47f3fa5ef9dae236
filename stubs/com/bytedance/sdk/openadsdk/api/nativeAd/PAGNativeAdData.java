package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;

/**
 * Stand-in for a Pangle native ad's material: its title and its media view.
 */
public class PAGNativeAdData {
    private final String title;
    private final View mediaView;

    PAGNativeAdData(String title, View mediaView) {
        this.title = title;
        this.mediaView = mediaView;
    }

    public String getTitle() {
        return title;
    }

    public View getMediaView() {
        return mediaView;
    }
}
