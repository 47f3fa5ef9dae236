/*
 * Pangle also defines 300x250 and 728x90 sizes; this stub has only this one.
 */
package com.bytedance.sdk.openadsdk.api.banner;

/**
 * Stand-in for the Pangle banner size.
 */
public class PAGBannerSize {
    public static final PAGBannerSize BANNER_W_320_H_50 = new PAGBannerSize(320, 50);

    private final int width;
    private final int height;

    public PAGBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
