package com.bytedance.sdk.openadsdk.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Part of the Pangle stand-in: asks Pangle's ad server (the loopback server stand-in at the host
 * the setting {@code app.baseUrl} names) for an ad of a placement and format, builds the ad from
 * the answer (price and title) and hands it, or the server's error, to the load listener on the
 * main thread.
 */
public final class AdServer {
    public interface Factory<A> {
        A create(String placementId, double price, String title);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private AdServer() {
    }

    public static <A> void load(String placementId, String format, PAGLoadListener<A> listener, Factory<A> factory) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!PAGSdk.isInitSuccess()) {
            main.post(() -> listener.onError(-1, "sdk not initialized"));
            return;
        }
        if (TextUtils.isEmpty(placementId)) {
            main.post(() -> listener.onError(40004, "placement id is empty"));
            return;
        }
        EXECUTOR.execute(() -> {
            try {
                JSONObject reply = new JSONObject(get(System.getProperty("app.baseUrl") + "pangle/ad?placement="
                        + URLEncoder.encode(placementId, "UTF-8") + "&format=" + format));
                if (reply.optInt("code", -1) == 0) {
                    A ad = factory.create(placementId, reply.getDouble("price"), reply.optString("title"));
                    main.post(() -> listener.onAdLoaded(ad));
                } else {
                    main.post(() -> listener.onError(reply.optInt("code"), reply.optString("msg")));
                }
            } catch (Exception e) {
                main.post(() -> listener.onError(-2, "network error: " + e));
            }
        });
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            connection.disconnect();
        }
    }
}
