package ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request body's extras from the mediation info.
 */
public class ExtrasBuilder {
    public JSONObject build(BodyInfo info) {
        try {
            return new JSONObject().put("mediation", info.getId()).put("mediation_version", info.version);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
