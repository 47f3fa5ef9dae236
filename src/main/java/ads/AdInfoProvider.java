package ads;

import org.json.JSONObject;

import java.util.List;

import model.RawElement;

/**
 * What the request body says about the ad being played: offset and duration (ms), its events and
 * its elements.
 */
public class AdInfoProvider {
    private final int adOffset;
    private final int adDuration;
    private final JSONObject eventJson;
    private final List<RawElement> rawElements;

    public AdInfoProvider(int adOffset, int adDuration, JSONObject eventJson, List<RawElement> rawElements) {
        this.adOffset = adOffset;
        this.adDuration = adDuration;
        this.eventJson = eventJson;
        this.rawElements = rawElements;
    }

    public int getAdOffset() {
        return adOffset;
    }

    public int getAdDuration() {
        return adDuration;
    }

    public JSONObject getEventJson() {
        return eventJson;
    }

    public List<RawElement> getRawElements() {
        return rawElements;
    }
}
