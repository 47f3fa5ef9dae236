/*
 * Forwards analytics event and session calls unchanged to a replaceable AnalyticsCallback delegate
 * held by one shared instance. When no delegate is set, each call is dropped without invoking the
 * HttpResultCallback.
 */
package eventrelay;

import java.util.WeakHashMap;

import app.callback.AnalyticsCallback;
import network.HttpResultCallback;

public class ForwardingEventSink implements AnalyticsCallback {
    public AnalyticsCallback delegate;

    public static ForwardingEventSink getInstance() {
        return SingletonHolder.getInstance();
    }

    public void setDelegate(AnalyticsCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onEvent(String eventName, WeakHashMap<String, String> params, WeakHashMap<String, Object> body, HttpResultCallback callback) {
        // Copying the field to a local means the null check and the call use the same reference,
        // even if setDelegate runs concurrently.
        AnalyticsCallback delegate = this.delegate;
        if (delegate != null) {
            delegate.onEvent(eventName, params, body, callback);
        }
    }

    @Override
    public void onSession(String sessionName, WeakHashMap<String, String> params, WeakHashMap<String, Object> body, HttpResultCallback callback) {
        AnalyticsCallback delegate = this.delegate;
        if (delegate != null) {
            delegate.onSession(sessionName, params, body, callback);
        }
    }

    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first initialized, which the JVM does once, so
         * getInstance always returns this object.
         */
        public static final ForwardingEventSink instance = new ForwardingEventSink();

        public static ForwardingEventSink getInstance() {
            return instance;
        }
    }
}
