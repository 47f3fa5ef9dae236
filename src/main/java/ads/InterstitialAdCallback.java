package ads;

/**
 * The caller's listener of an interstitial ad: loaded, then show, close or error.
 */
public interface InterstitialAdCallback extends AdCloseListener {
    void onAdLoaded();
}
