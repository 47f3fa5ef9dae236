package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.AdPlaceholder;
import com.anythink.core.common.AdServer;

/**
 * Stand-in for TopOn's splash ad: loads an ad of its placement from the ad server and shows it
 * once in the given container as a placeholder; its close mark dismisses it, and so does its skip
 * mark, with the dismiss type telling a skip.
 */
public class ATSplashAd {
    private final String placementId;
    private final ATSplashAdListener listener;
    private ATAdInfo adInfo;
    private String title;
    private boolean loading;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        loading = true;
        AdServer.load(placementId, "splash", new AdServer.Callback() {
            @Override
            public void onLoaded(ATAdInfo info, String adTitle) {
                loading = false;
                adInfo = info;
                title = adTitle;
                listener.onAdLoaded(false);
            }

            @Override
            public void onFailed(AdError error) {
                loading = false;
                listener.onNoAdError(error);
            }
        });
    }

    public boolean isAdReady() {
        return adInfo != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, adInfo);
    }

    public void show(Activity activity, ViewGroup container) {
        ATAdInfo info = adInfo;
        if (activity == null || container == null || info == null) {
            listener.onNoAdError(new AdError("4005", info == null ? "ad not ready" : "activity or container is null"));
            return;
        }
        adInfo = null;
        container.addView(new AdPlaceholder(activity, title,
                () -> listener.onAdShow(info),
                () -> listener.onAdClick(info),
                () -> listener.onAdDismiss(info, new ATSplashAdExtraInfo(ATAdConst.DISMISS_TYPE.CLOSE)),
                () -> listener.onAdDismiss(info, new ATSplashAdExtraInfo(ATAdConst.DISMISS_TYPE.SKIP))));
    }
}
