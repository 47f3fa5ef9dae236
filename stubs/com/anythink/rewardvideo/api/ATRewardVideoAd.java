package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.AdPlaceholder;
import com.anythink.core.common.AdServer;

/**
 * Stand-in for TopOn's rewarded video: loads an ad of its placement from the ad server and shows
 * it once over an activity as a full-screen placeholder; closing it after it was shown earns the
 * reward.
 */
public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private ATAdInfo adInfo;
    private String title;
    private boolean loading;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        loading = true;
        AdServer.load(placementId, "reward", new AdServer.Callback() {
            @Override
            public void onLoaded(ATAdInfo info, String adTitle) {
                loading = false;
                adInfo = info;
                title = adTitle;
                listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onFailed(AdError error) {
                loading = false;
                listener.onRewardedVideoAdFailed(error);
            }
        });
    }

    public boolean isAdReady() {
        return adInfo != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, adInfo);
    }

    public void show(Activity activity) {
        ATAdInfo info = adInfo;
        if (activity == null || info == null) {
            listener.onRewardedVideoAdPlayFailed(new AdError("4005", activity == null ? "activity is null" : "ad not ready"), info);
            return;
        }
        adInfo = null;
        activity.addContentView(new AdPlaceholder(activity, title,
                        () -> listener.onRewardedVideoAdPlayStart(info),
                        () -> listener.onRewardedVideoAdPlayClicked(info),
                        () -> {
                            // In this stub onReward fires on every close of the shown placeholder,
                            // while TopOn calls it only once the network grants the reward, such
                            // as after the video plays through.
                            listener.onReward(info);
                            listener.onRewardedVideoAdClosed(info);
                        }),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
