package com.bytedance.sdk.openadsdk.api;

/**
 * Stand-in for the Pangle SDK's load listener of one ad format.
 */
public interface PAGLoadListener<Ad> {
    void onAdLoaded(Ad ad);

    void onError(int code, String message);
}
