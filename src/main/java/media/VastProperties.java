/*
 * Holds four final VAST settings and writes them into a new JSON object on each toJson call.
 */
package media;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Properties of a VAST ad sent with the loaded event.
 */
public final class VastProperties {
    public final boolean skippable;
    public final float skipOffset;
    public final boolean autoPlay;
    public final String position;

    public VastProperties(boolean skippable, float skipOffset, boolean autoPlay, String position) {
        this.skippable = skippable;
        this.skipOffset = skipOffset;
        this.autoPlay = autoPlay;
        this.position = position;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("skippable", skippable);
            // The offset only means something for a skippable ad.
            if (skippable) {
                json.put("skipOffset", skipOffset);
            }
            json.put("autoPlay", autoPlay);
            // A null position removes the key, so the JSON then has no position entry.
            json.put("position", position);
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked with its cause; a NaN or
            // infinite skipOffset on a skippable ad makes put throw it.
            throw new IllegalArgumentException("VastProperties can't be written: " + e.getMessage(), e);
        }
        return json;
    }
}
