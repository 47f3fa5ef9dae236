package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tencent's MMKV (com.tencent:mmkv): its AAR needs native libraries that can't load
 * here. Each store id is kept in a SharedPreferences file of its own ("mmkv_" + the id, URL-encoded
 * since ids may hold '/'), so values
 * persist like MMKV's. Only the members the app calls are here.
 */
public class MMKV {
    private static Context context;
    private static final Map<String, MMKV> STORES = new HashMap<>();

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Must run first, as with MMKV; returns the root directory of the stores. */
    public static synchronized String initialize(Context ctx) {
        context = ctx.getApplicationContext();
        STORES.clear();
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /** The store with this id; throws IllegalStateException before initialize, as MMKV does. */
    public static synchronized MMKV mmkvWithID(String mmapID) {
        if (context == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = STORES.get(mmapID);
        if (kv == null) {
            kv = new MMKV(context.getSharedPreferences("mmkv_" + Uri.encode(mmapID), Context.MODE_PRIVATE));
            STORES.put(mmapID, kv);
        }
        return kv;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean encode(String key, double value) {
        return prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).commit();
    }

    public double decodeDouble(String key, double defaultValue) {
        return prefs.contains(key) ? Double.longBitsToDouble(prefs.getLong(key, 0L)) : defaultValue;
    }

    public boolean containsKey(String key) {
        return prefs.contains(key);
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }
}
