package ads;

/**
 * The caller's listener of a full-screen video ad: loaded, then show, close or error.
 */
public interface AdCallback extends AdCloseListener {
    void onAdLoaded();
}
