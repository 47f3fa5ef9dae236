package app.callback;

/**
 * Hears a preload (also {@code adbase.BaseEvent}): the store key of the loaded ad, or the error.
 */
public interface BaseEvent {
    void onLoaded(String adKey);

    void onAdError(String msg);
}
