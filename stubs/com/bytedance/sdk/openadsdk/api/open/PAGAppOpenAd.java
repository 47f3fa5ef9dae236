package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;
import com.bytedance.sdk.openadsdk.core.AdServer;
import com.bytedance.sdk.openadsdk.core.LoadedAd;

/**
 * Stand-in for the Pangle app-open (splash) ad: loaded from the ad server for
 * a placement, shown once over an activity as a full-screen placeholder whose skip mark tells the
 * listener of the skip, then of the dismiss.
 */
public class PAGAppOpenAd extends LoadedAd {
    private boolean shown;
    private PAGAppOpenAdInteractionListener openListener;

    private PAGAppOpenAd(String placementId, double price, String title) {
        super(placementId, price, title);
    }

    public static void loadAd(String placementId, PAGAppOpenRequest request, PAGLoadListener<PAGAppOpenAd> listener) {
        AdServer.load(placementId, "splash", listener, PAGAppOpenAd::new);
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        interactionListener = listener;
        openListener = listener;
    }

    public void show(Activity activity) {
        if (activity == null || shown) {
            return;
        }
        shown = true;
        activity.addContentView(placeholder(activity, () -> {
                    if (openListener != null) {
                        openListener.onAdSkipped();
                        openListener.onAdDismissed();
                    }
                }),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
