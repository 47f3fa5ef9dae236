package app.assets;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.AssetsCallback;

/**
 * Wraps the callback of an asset download round so that it hears once: of the first failure, or
 * of the success, never of both.
 */
public final class AssetCallbackFactory {
    private static final AssetCallbackFactory INSTANCE = new AssetCallbackFactory();

    private AssetCallbackFactory() {
    }

    public static AssetCallbackFactory getInstance() {
        return INSTANCE;
    }

    public AssetsCallback wrap(AssetsCallback callback) {
        AtomicBoolean told = new AtomicBoolean();
        return (success, downloadMs, cacheMs) -> {
            if (told.compareAndSet(false, true)) callback.onResult(success, downloadMs, cacheMs);
        };
    }
}
