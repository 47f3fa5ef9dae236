package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.PAGLoadListener;
import com.bytedance.sdk.openadsdk.core.AdServer;
import com.bytedance.sdk.openadsdk.core.LoadedAd;

/**
 * Stand-in for the Pangle interstitial (also its full-screen video): loaded from the ad server for
 * a placement, shown once over an activity as a full-screen placeholder.
 */
public class PAGInterstitialAd extends LoadedAd {
    private boolean shown;

    private PAGInterstitialAd(String placementId, double price, String title) {
        super(placementId, price, title);
    }

    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGLoadListener<PAGInterstitialAd> listener) {
        AdServer.load(placementId, "interstitial", listener, PAGInterstitialAd::new);
    }

    public void setAdInteractionListener(PAGAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void show(Activity activity) {
        if (activity == null || shown) {
            return;
        }
        shown = true;
        activity.addContentView(placeholder(activity),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
