package app.callback;

/**
 * The root of the show-side listeners (also {@code adbase.AdListener}): the ad was shown, or
 * failed.
 */
public interface AdStateListener {
    void onAdShow();

    void onAdError(String msg);
}
