package ads;

import app.callback.AdStateListener;

/**
 * Hears the shown ad close, on top of its show and error.
 */
public interface AdCloseListener extends AdStateListener {
    void onAdClose();
}
