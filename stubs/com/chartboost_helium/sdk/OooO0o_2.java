package com.chartboost_helium.sdk;

import android.view.View;

import app.ads.DepthAd;

/**
 * Stand-in for the web-view ad SDK's ad on screen (com.chartboost_helium.sdk, an outside SDK): the
 * placeholder view and its depth, how many ads the SDK showed before it.
 */
public class OooO0o_2 implements DepthAd {
    public final View view;
    private final int depth;

    public OooO0o_2(View view, int depth) {
        this.view = view;
        this.depth = depth;
    }

    @Override
    public int getDepth() {
        return depth;
    }
}
