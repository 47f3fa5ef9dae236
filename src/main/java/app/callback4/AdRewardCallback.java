package app.callback4;

import adbase.AdReward;

/**
 * Takes a loaded feed-template ad when no container was given to show it in.
 */
public interface AdRewardCallback {
    void onReward(AdReward ad);
}
