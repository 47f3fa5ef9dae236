package adbase;

import so.BiddingAdSource;

/**
 * Hears a shown ad (also {@code feedad.AdLoadListener}): loaded, shown, clicked, closed, or its
 * error.
 */
public interface AdLoadListener {
    void onAdLoad(BiddingAdSource ad, boolean success, boolean cache);

    void onAdError(String msg);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
