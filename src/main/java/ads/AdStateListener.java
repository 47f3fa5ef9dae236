package ads;

import bidding.BiddingAdData;

/**
 * Adds loaded, click and close callbacks on top of AdListener.
 */
public interface AdStateListener extends app.callback.AdStateListener {
    public void onAdLoaded(BiddingAdData bidAd);

    public void onAdClick();

    public void onAdClose();
}
