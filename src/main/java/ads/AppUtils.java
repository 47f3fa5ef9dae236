package ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's advertising id for ad requests: without an advertising-id service here, an id made
 * once and kept in the app's preferences.
 */
public final class AppUtils {
    private AppUtils() {
    }

    public static synchronized String getAdvertisingId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("cb_sdk", Context.MODE_PRIVATE);
        String id = prefs.getString("advertising_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("advertising_id", id).apply();
        }
        return id;
    }
}
