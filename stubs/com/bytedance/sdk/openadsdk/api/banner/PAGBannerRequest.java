package com.bytedance.sdk.openadsdk.api.banner;

/**
 * Stand-in for the Pangle banner request: the banner's size.
 */
public class PAGBannerRequest {
    private final PAGBannerSize size;

    public PAGBannerRequest(PAGBannerSize size) {
        this.size = size;
    }

    public PAGBannerSize getSize() {
        return size;
    }
}
