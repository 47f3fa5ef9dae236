package com.anythink.core.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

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
 * Part of the TopOn stand-in: asks TopOn's ad server (the loopback server stand-in at the host the
 * setting {@code app.baseUrl} names) for an ad of a placement and format, and answers on the main
 * thread with the ad's info and title, or with the server's error.
 */
public final class AdServer {
    public interface Callback {
        void onLoaded(ATAdInfo info, String title);

        void onFailed(AdError error);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private AdServer() {
    }

    public static void load(String placementId, String format, Callback callback) {
        if (!ATSDK.isInited()) {
            post(callback, null, null, new AdError("2002", "SDK not initialized"));
            return;
        }
        if (TextUtils.isEmpty(placementId)) {
            post(callback, null, null, new AdError("3001", "placement id is empty"));
            return;
        }
        EXECUTOR.execute(() -> {
            try {
                JSONObject reply = new JSONObject(get(System.getProperty("app.baseUrl") + "anythink/ad?placement="
                        + URLEncoder.encode(placementId, "UTF-8") + "&format=" + format));
                if (reply.optInt("code", -1) == 0) {
                    post(callback, new ATAdInfo(placementId, reply.getDouble("price")), reply.optString("title"), null);
                } else {
                    post(callback, null, null, new AdError(String.valueOf(reply.optInt("code")), reply.optString("msg")));
                }
            } catch (Exception e) {
                post(callback, null, null, new AdError("9999", "network error: " + e));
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

    private static void post(Callback callback, ATAdInfo info, String title, AdError error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                callback.onLoaded(info, title);
            } else {
                callback.onFailed(error);
            }
        });
    }
}
