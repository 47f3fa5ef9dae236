package ads;

import adbase.AdListener;
import addata.BiddingAdData;

/**
 * Adds loaded, click and close callbacks on top of AdListener.
 */
public interface AdStateListener extends AdListener {
    public void onAdLoaded(BiddingAdData bidAd);

    public void onAdClick();

    public void onAdClose();
}
