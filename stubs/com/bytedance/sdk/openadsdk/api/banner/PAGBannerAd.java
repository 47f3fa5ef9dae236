package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.PAGLoadListener;
import com.bytedance.sdk.openadsdk.core.AdServer;
import com.bytedance.sdk.openadsdk.core.LoadedAd;

/**
 * Stand-in for the Pangle banner ad: loaded from the ad server for a placement; its banner view is
 * a placeholder of the requested height that reports show, click and dismiss.
 */
public class PAGBannerAd extends LoadedAd {
    private final PAGBannerSize size;
    private View bannerView;

    private PAGBannerAd(String placementId, double price, String title, PAGBannerSize size) {
        super(placementId, price, title);
        this.size = size;
    }

    public static void loadAd(String placementId, PAGBannerRequest request, PAGLoadListener<PAGBannerAd> listener) {
        AdServer.load(placementId, "banner", listener,
                (id, price, title) -> new PAGBannerAd(id, price, title, request.getSize()));
    }

    public View getBannerView() {
        if (bannerView == null) {
            bannerView = placeholder(context());
            bannerView.setMinimumHeight(size.getHeight());
        }
        return bannerView;
    }

    public void setAdInteractionListener(PAGAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void destroy() {
        interactionListener = null;
    }
}
