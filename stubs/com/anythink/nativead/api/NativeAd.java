package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.common.AdPlaceholder;

/**
 * Stand-in for TopOn's loaded native ad: renders its placeholder into an {@link ATNativeAdView}
 * and reports impression, click and close-button touches.
 */
public class NativeAd {
    private final Context context;
    private final ATAdInfo adInfo;
    private final String title;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;

    NativeAd(Context context, ATAdInfo adInfo, String title) {
        this.context = context;
        this.adInfo = adInfo;
        this.title = title;
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        this.dislikeListener = listener;
    }

    public void renderAdContainer(ATNativeAdView view) {
        view.removeAllViews();
        view.addView(new AdPlaceholder(context, title,
                () -> {
                    if (eventListener != null) {
                        eventListener.onAdImpressed(view, adInfo);
                    }
                },
                () -> {
                    if (eventListener != null) {
                        eventListener.onAdClicked(view, adInfo);
                    }
                },
                () -> {
                    if (dislikeListener != null) {
                        dislikeListener.onAdCloseButtonClick(view, adInfo);
                    }
                }));
    }

    /**
     * This stub's destroy only drops both listeners and leaves the placeholder in its view, unlike
     * TopOn, whose destroy releases the loaded ad itself.
     */
    public void destroy() {
        eventListener = null;
        dislikeListener = null;
    }
}
