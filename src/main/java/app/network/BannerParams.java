package app.network;

/**
 * What a banner ad-get request says about the banner: ad type, size in dp, location and impression
 * depth.
 */
public class BannerParams {
    public final int type;
    public final int height;
    public final int width;
    public final String location;
    public final int impDepth;

    public BannerParams(int type, int height, int width, String location, int impDepth) {
        this.type = type;
        this.height = height;
        this.width = width;
        this.location = location;
        this.impDepth = impDepth;
    }
}
