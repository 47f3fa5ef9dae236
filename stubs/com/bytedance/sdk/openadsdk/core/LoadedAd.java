package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the Pangle stand-in: what every loaded Pangle ad holds (placement, price, title, the
 * interaction listener) and its bidding info.
 */
public abstract class LoadedAd {
    protected final String placementId;
    protected final double price;
    protected final String title;
    protected PAGAdInteractionListener interactionListener;

    protected LoadedAd(String placementId, double price, String title) {
        this.placementId = placementId;
        this.price = price;
        this.title = title;
    }

    /** The ad's bidding info; "price" is its eCPM. */
    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("price", price);
        return info;
    }

    protected Context context() {
        return PAGSdk.getContext();
    }

    protected AdPlaceholder placeholder(Context context) {
        return placeholder(context, null);
    }

    /** The ad's placeholder; with {@code onSkip}, it has a skip mark too. */
    protected AdPlaceholder placeholder(Context context, Runnable onSkip) {
        return new AdPlaceholder(context, title,
                () -> {
                    if (interactionListener != null) {
                        interactionListener.onAdShowed();
                    }
                },
                () -> {
                    if (interactionListener != null) {
                        interactionListener.onAdClicked();
                    }
                },
                () -> {
                    if (interactionListener != null) {
                        interactionListener.onAdDismissed();
                    }
                },
                onSkip);
    }
}
