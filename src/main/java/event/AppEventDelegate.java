/*
 * Both AnalyticsCallback methods funnel into one send, so events and sessions go out the same way.
 * The constructor initialises xUtils with the application, and each request is tried once; the
 * HttpResultCallback may be null, in which case results are dropped.
 */
package event;

import android.app.Application;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;
import java.util.WeakHashMap;

import app.callback.AnalyticsCallback;
import network.HttpResultCallback;

/**
 * Sends what ForwardingEventSink hands on: a POST through xUtils to the url, the header map as
 * headers and the body map as the body (the entry under "" is the whole body; other entries are
 * form fields). The reply body, or the failure, goes to the callback on the main thread.
 */
public class AppEventDelegate implements AnalyticsCallback {

    /**
     * Must run before onEvent or onSession, since send relies on x.http().
     */
    public AppEventDelegate(Application application) {
        x.Ext.init(application);
    }

    @Override
    public void onEvent(String url, WeakHashMap<String, String> headers, WeakHashMap<String, Object> body, HttpResultCallback callback) {
        send(url, headers, body, callback);
    }

    @Override
    public void onSession(String url, WeakHashMap<String, String> headers, WeakHashMap<String, Object> body, HttpResultCallback callback) {
        send(url, headers, body, callback);
    }

    private void send(String url, Map<String, String> headers, Map<String, Object> body, HttpResultCallback callback) {
        RequestParams params = new RequestParams(url);
        // Zero retries: a failed post reaches onReqFailed once instead of being repeated.
        params.setMaxRetryCount(0);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                params.addHeader(header.getKey(), header.getValue());
            }
        }
        if (body != null) {
            for (Map.Entry<String, Object> entry : body.entrySet()) {
                if (entry.getKey().isEmpty()) {
                    // String.valueOf turns a null value into the text "null" rather than failing.
                    params.setBodyContent(String.valueOf(entry.getValue()));
                } else {
                    params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onReqSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // isOnCallback is true when the exception came from the success handler, so the
                // request itself succeeded; it is only logged and not reported as a failure.
                if (isOnCallback) {
                    Log.e("AppEventDelegate", "callback failed", ex);
                } else if (callback != null) {
                    // Example: a failure whose message is "timed out" reaches the callback as
                    // "error:timed out"; a null message gives "error:null".
                    callback.onReqFailed("error:" + ex.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (callback != null) {
                    callback.onReqFailed("cancelled");
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
