package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.AdPlaceholder;
import com.anythink.core.common.AdServer;

/**
 * Stand-in for TopOn's banner view: loads a banner of its placement from the ad server and, once
 * loaded, holds the banner's placeholder, which reports show, click and close.
 */
public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    private ATAdInfo adInfo;
    private boolean loading;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Loads one banner with no auto-refresh, while TopOn's banner view can refresh on the
     * placement's configured interval.
     */
    public void loadAd() {
        loading = true;
        AdServer.load(placementId, "banner", new AdServer.Callback() {
            @Override
            public void onLoaded(ATAdInfo info, String title) {
                loading = false;
                adInfo = info;
                removeAllViews();
                addView(new AdPlaceholder(getContext(), title,
                        () -> listener.onBannerShow(info),
                        () -> listener.onBannerClicked(info),
                        () -> listener.onBannerClose(info)));
                listener.onBannerLoaded();
            }

            @Override
            public void onFailed(AdError error) {
                loading = false;
                listener.onBannerFailed(error);
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, adInfo);
    }

    public void destroy() {
        removeAllViews();
        adInfo = null;
    }
}
