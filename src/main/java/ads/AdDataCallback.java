/*
 * Single-method callback through which an AdEvent is handed to a receiver.
 */
package ads;

import adevent.AdEvent;

public interface AdDataCallback {
    void onAdEvent(AdEvent event);
}
