package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;
import com.bytedance.sdk.openadsdk.core.AdPlaceholder;
import com.bytedance.sdk.openadsdk.core.AdServer;
import com.bytedance.sdk.openadsdk.core.LoadedAd;

/**
 * Stand-in for the Pangle rewarded ad: loaded from the ad server for a placement, shown once over
 * an activity as a full-screen placeholder; closing it after it was shown earns the reward.
 */
public class PAGRewardedAd extends LoadedAd {
    private PAGRewardedAdInteractionListener rewardListener;
    private boolean shown;

    private PAGRewardedAd(String placementId, double price, String title) {
        super(placementId, price, title);
    }

    public static void loadAd(String placementId, PAGRewardedRequest request, PAGLoadListener<PAGRewardedAd> listener) {
        AdServer.load(placementId, "reward", listener, PAGRewardedAd::new);
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        interactionListener = listener;
        rewardListener = listener;
    }

    public void show(Activity activity) {
        if (activity == null || shown) {
            return;
        }
        shown = true;
        activity.addContentView(new AdPlaceholder(activity, title,
                        () -> {
                            if (rewardListener != null) {
                                rewardListener.onAdShowed();
                            }
                        },
                        () -> {
                            if (rewardListener != null) {
                                rewardListener.onAdClicked();
                            }
                        },
                        () -> {
                            if (rewardListener != null) {
                                // Unlike Pangle, which grants the configured reward once the ad's
                                // reward condition is met, this stub grants amount 1 named after
                                // the placement id on every close after a show.
                                rewardListener.onUserEarnedReward(new PAGRewardItem(1, placementId));
                                rewardListener.onAdDismissed();
                            }
                        }),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
