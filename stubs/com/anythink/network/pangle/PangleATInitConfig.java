package com.anythink.network.pangle;

import android.content.Context;

import com.anythink.core.api.ATInitConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

/**
 * Stand-in for TopOn's Pangle adapter init config: starting TopOn with it starts the Pangle SDK
 * with the given Pangle app id.
 */
public class PangleATInitConfig extends ATInitConfig {
    private final String appId;

    public PangleATInitConfig(String appId) {
        this.appId = appId;
    }

    @Override
    protected void initNetwork(Context context) {
        PAGSdk.init(context, new PAGConfig.Builder().appId(appId).build(), new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String message) {
            }
        });
    }
}
