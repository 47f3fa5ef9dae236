package com.anythink.core.api;

import android.content.Context;

/**
 * Stand-in for TopOn's per-network init config: the network it names is started with the SDK.
 */
public abstract class ATInitConfig {
    protected abstract void initNetwork(Context context);
}
