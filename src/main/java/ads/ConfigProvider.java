package ads;

import android.content.Context;

/**
 * Supplies the mediation layer's info for the request body; apps without one pass none.
 */
public interface ConfigProvider {
    BodyInfo loadConfig(Context context);
}
