package app.ads;

import com.chartboost_helium.sdk.Model.CBError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import ads.config.RequestBody;
import app.AppSettings;
import device.ConnectionSource;

/**
 * A request to the ad host: where it goes, the device and app data it carries (the RequestBody)
 * with its own params, its priority (lower goes first) and who hears the reply. method 1 is a POST
 * of the JSON, 0 a GET. isAsync replies on the dispatcher's thread, otherwise on the main thread.
 */
public class Request {
    public interface Callback {
        void onSuccess(Request request, JSONObject response);

        void onError(Request request, CBError error);
    }

    public final String endpoint;
    public final RequestBody body;
    public final int priority;
    public final Callback callback;
    public final JSONObject params = new JSONObject();

    public long downloadNanos;
    public long totalNanos;
    public boolean isAsync;
    public int method;

    public Request(String endpoint, RequestBody body, int priority, Callback callback) {
        this.endpoint = endpoint;
        this.body = body;
        this.priority = priority;
        this.callback = callback;
    }

    /** The endpoint when it is a URL, else the path below the ad host setting. */
    public String url() {
        return endpoint.startsWith("http://") || endpoint.startsWith("https://") ? endpoint
                : AppSettings.adHost() + "/" + endpoint;
    }

    /** The JSON sent: app, device, sdk and ad sections from the body, then the params. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (body != null) {
            RequestBody.ScreenInfo screen = body.getScreenInfo();
            ConnectionSource.ConnectionInfo carrier = body.getConnectionInfo();
            json.put("app", new JSONObject()
                    .put("bundle", body.packageName)
                    .put("bundle_id", body.bundleId)
                    .put("version", body.appVersion));
            json.put("device", new JSONObject()
                    .put("model", body.deviceModel)
                    .put("make", body.deviceMake)
                    .put("os", body.osVersion)
                    .put("os_name", body.getOsName())
                    .put("country", body.countryCode)
                    .put("language", body.languageCode)
                    .put("ifa", body.advertisingId)
                    .put("limit_ad_tracking", body.isLimitTrackingEnabled)
                    .put("tracking_limited", body.isTrackingLimited())
                    .put("network_type", body.networkType)
                    .put("connection_type", body.getConnectionType())
                    .put("carrier", carrier == null ? null : carrier.toJson())
                    .put("width", screen.width)
                    .put("height", screen.height)
                    .put("real_width", screen.realWidth)
                    .put("real_height", screen.realHeight)
                    .put("density", screen.density)
                    .put("dpi", screen.densityDpi));
            json.put("sdk", new JSONObject()
                    .put("version", body.sdkVersion)
                    .put("build", body.sdkBuild)
                    .put("config_variant", body.configRef.get().configVariant));
            json.put("ad", new JSONObject()
                    .put("type", body.getAdType())
                    .put("offset", body.getAdOffset())
                    .put("duration", body.getAdDuration())
                    .put("events", body.getEventJson()));
            json.put("body_id", body.bodyId);
            json.put("extras", body.extras);
        }
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            json.put(key, params.get(key));
        }
        return json;
    }
}
