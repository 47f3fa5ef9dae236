package app.callback4;

import app.callback.AdStateListener;

/**
 * The caller's listener of a shown feed-native ad: show, click, close or error.
 */
public interface FeedNativeCallback extends AdStateListener {
    void onAdClick();

    void onAdClose();
}
