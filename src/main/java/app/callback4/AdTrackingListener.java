package app.callback4;

import app.callback.AdStateListener;

/**
 * The caller's listener of a feed-template ad: loaded, then show, click or error.
 */
public interface AdTrackingListener extends AdStateListener {
    void onAdLoaded();

    void onAdClick();
}
