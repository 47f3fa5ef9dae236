package com.bytedance.sdk.openadsdk.api;

/**
 * Stand-in for the Pangle SDK's interaction listener: show, click and dismiss.
 */
public interface PAGAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
