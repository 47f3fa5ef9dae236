package app.ads;

import org.json.JSONException;
import org.json.JSONObject;

import ads.config.WebViewAdUnit;

/**
 * An ad unit loaded for a native ad type (banners, or a bid payload), with the type it was loaded
 * for.
 */
public class NativeAdUnit extends WebViewAdUnit {
    public final int adType;

    public NativeAdUnit(int adType, JSONObject json) throws JSONException {
        super(json);
        this.adType = adType;
    }
}
