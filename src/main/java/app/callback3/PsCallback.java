package app.callback3;

import gm.AdData;

/**
 * Hears a bidding load (also {@code cache.AdDataCallback}).
 */
public interface PsCallback {
    void onResult(AdData adData);
}
