package sr;

import app.config.EventTracker;
import app.config.ResultCallback;

/**
 * Tells the start that the user is ready: the callback's onStart gets the ready state.
 */
public class ReadyNotifier {

    public void notifyReady(boolean ready, ResultCallback callback) {
        EventTracker.logEvent("user_ready", String.valueOf(ready));
        if (callback != null) {
            callback.onStart(ready);
        }
    }
}
