package com.chartboost_helium.sdk.Banner;

/**
 * Stand-in for the web-view ad SDK's banner sizes (com.chartboost_helium.sdk, an outside SDK), in
 * dp; the integers are the "size" attribute's values.
 */
public enum BannerSize {
    STANDARD(320, 50),
    MEDIUM(300, 250),
    LEADERBOARD(728, 90);

    public final int width;
    public final int height;

    BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The size of an attribute value; unknown values give STANDARD. */
    public static BannerSize fromInteger(int value) {
        BannerSize[] sizes = values();
        return value >= 0 && value < sizes.length ? sizes[value] : STANDARD;
    }
}
