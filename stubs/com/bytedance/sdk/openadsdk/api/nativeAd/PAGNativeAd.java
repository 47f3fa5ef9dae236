package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.PAGLoadListener;
import com.bytedance.sdk.openadsdk.core.AdServer;
import com.bytedance.sdk.openadsdk.core.LoadedAd;

/**
 * Stand-in for the Pangle native ad: loaded from the ad server for a placement; its media view is
 * a placeholder that reports show, click and dismiss to the listener registered with it.
 */
public class PAGNativeAd extends LoadedAd {
    private PAGNativeAdData data;

    private PAGNativeAd(String placementId, double price, String title) {
        super(placementId, price, title);
    }

    public static void loadAd(String placementId, PAGNativeRequest request, PAGLoadListener<PAGNativeAd> listener) {
        AdServer.load(placementId, "native", listener, PAGNativeAd::new);
    }

    public PAGNativeAdData getNativeAdData() {
        if (data == null) {
            data = new PAGNativeAdData(title, placeholder(context()));
        }
        return data;
    }

    /** Reports to the listener from now on; the media view is put into the container if it is in none. */
    public void registerViewForInteraction(ViewGroup container, PAGAdInteractionListener listener) {
        interactionListener = listener;
        if (getNativeAdData().getMediaView().getParent() == null) {
            container.addView(getNativeAdData().getMediaView());
        }
    }
}
