package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the Pangle (PAG) SDK's entry point: starts with an app id and tells the callback
 * on the main thread; ads load only after a successful start.
 */
public final class PAGSdk {
    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    private static volatile Context context;

    private PAGSdk() {
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (context == null || config == null || TextUtils.isEmpty(config.getAppId())) {
            main.post(() -> callback.fail(4000, "app id is empty"));
            return;
        }
        PAGSdk.context = context.getApplicationContext();
        main.post(callback::success);
    }

    public static boolean isInitSuccess() {
        return context != null;
    }

    /** The context the SDK was started with; null before init. */
    public static Context getContext() {
        return context;
    }
}
