/*
 * Contract for reporting a named event or session: each call supplies query parameters and a body,
 * both held in WeakHashMaps, plus a callback that receives the HTTP result.
 */
package app.callback;

import java.util.WeakHashMap;

import network.HttpResultCallback;

public interface AnalyticsCallback {

    void onEvent(String eventName, WeakHashMap<String, String> params, WeakHashMap<String, Object> body, HttpResultCallback callback);

    void onSession(String sessionName, WeakHashMap<String, String> params, WeakHashMap<String, Object> body, HttpResultCallback callback);
}
