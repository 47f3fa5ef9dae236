package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;

/**
 * Stand-in for the Pangle app-open ad's interaction listener: show, click and dismiss, and the
 * skip the user asks for before the ad is dismissed.
 */
public interface PAGAppOpenAdInteractionListener extends PAGAdInteractionListener {
    void onAdSkipped();
}
