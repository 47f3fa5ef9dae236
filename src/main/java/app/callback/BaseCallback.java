package app.callback;

import so.BiddingAdSource;

/**
 * Hears a shown full-screen or splash ad (also {@code adload.AdLoadCallback}).
 */
public interface BaseCallback extends adbase.AdLoadListener {
    void onAdLoad(BiddingAdSource ad, boolean success, boolean cache);

    void onAdClose();

    void onAdShow();

    void onAdError(String msg);

    void onAdSkip();

    void onAdClick();
}
