package app.ads;

import android.content.Context;

import org.json.JSONException;

import ads.config.AdSlot;
import app.network.BannerParams;

/**
 * The ad-get request of a banner: to the slot's host and path, with the banner's size, location,
 * impression depth and the screen orientation.
 */
public class BannerRequest extends Request {
    public BannerRequest(Context context, AdSlot slot, BannerParams banner) {
        super(slot.host + "/" + slot.path, slot.body, slot.priority, slot.callback);
        try {
            params.put("ad_type", banner.type)
                    .put("height", banner.height)
                    .put("width", banner.width)
                    .put("location", banner.location)
                    .put("imp_depth", banner.impDepth)
                    .put("orientation", context.getResources().getConfiguration().orientation);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
