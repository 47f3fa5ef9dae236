package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.AdPlaceholder;
import com.anythink.core.common.AdServer;

/**
 * Stand-in for TopOn's interstitial (also its full-screen video): loads an ad of its placement
 * from the ad server and shows it once over an activity as a full-screen placeholder.
 */
public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private ATAdInfo adInfo;
    private String title;
    private boolean loading;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        loading = true;
        AdServer.load(placementId, "interstitial", new AdServer.Callback() {
            @Override
            public void onLoaded(ATAdInfo info, String adTitle) {
                loading = false;
                adInfo = info;
                title = adTitle;
                listener.onInterstitialAdLoaded();
            }

            @Override
            public void onFailed(AdError error) {
                loading = false;
                listener.onInterstitialAdLoadFail(error);
            }
        });
    }

    public boolean isAdReady() {
        return adInfo != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, adInfo);
    }

    /** Shows the ready ad once; without an activity or a ready ad the show fails. */
    public void show(Activity activity) {
        ATAdInfo info = adInfo;
        if (activity == null || info == null) {
            listener.onInterstitialAdVideoError(new AdError("4005", activity == null ? "activity is null" : "ad not ready"));
            return;
        }
        adInfo = null;
        // No video start or end is reported here, while TopOn's interstitial also calls
        // onInterstitialAdVideoStart and onInterstitialAdVideoEnd around a video ad.
        activity.addContentView(new AdPlaceholder(activity, title,
                        () -> listener.onInterstitialAdShow(info),
                        () -> listener.onInterstitialAdClicked(info),
                        () -> listener.onInterstitialAdClose(info)),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
