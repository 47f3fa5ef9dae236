package ads;

import app.callback.AdStateListener;

/**
 * The caller's listener of an open-screen ad: loaded, then show, click, skip, close or error.
 */
public interface AdSkipListener extends AdStateListener {
    void onAdLoaded();

    void onAdClose();

    void onAdSkip();

    void onAdClick();
}
