/*
 * Converts pixel geometry to dp by dividing by the density that init read; until init runs,
 * density stays 1 and values pass through unchanged.
 */
package utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers; view geometry is written in density-independent pixels of the display init saw.
 */
public final class JsonUtils {
    private static float density = 1f;

    private JsonUtils() {
    }

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static JSONObject createViewState(int x, int y, int width, int height) {
        JSONObject state = new JSONObject();
        try {
            // With density 2.0, x=300 is written as 150.0.
            state.put("x", x / density);
            state.put("y", y / density);
            state.put("width", width / density);
            state.put("height", height / density);
        } catch (JSONException e) {
            // The checked JSONException becomes unchecked, so callers need no try.
            throw new IllegalStateException(e);
        }
        return state;
    }
}
