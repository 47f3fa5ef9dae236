package app.monitor;

import com.tencent.mmkv.MMKV;

/**
 * The app's one key-value helper: values by store id and key, each store an MMKV instance.
 * KvStorage and SharedPrefsUtil are other names of it. Before MMKV is initialised there is no
 * store: reads give their defaults and writes are dropped.
 */
public class MmkvFactory {

    /** The store with this id, or null while MMKV is not initialised. */
    public static MMKV getMmkv(String storeId) {
        try {
            return MMKV.mmkvWithID(storeId);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    public static void putString(String storeId, String key, String value) {
        MMKV kv = getMmkv(storeId);
        if (kv != null) {
            kv.edit().putString(key, value).apply();
        }
    }

    public static void put(String storeId, String key, String value) {
        putString(storeId, key, value);
    }

    public static void putBoolean(String storeId, String key, boolean value) {
        MMKV kv = getMmkv(storeId);
        if (kv != null) {
            kv.edit().putBoolean(key, value).apply();
        }
    }

    public static void putInt(String storeId, String key, int value) {
        MMKV kv = getMmkv(storeId);
        if (kv != null) {
            kv.edit().putInt(key, value).apply();
        }
    }

    public static void putDouble(String storeId, String key, double value) {
        MMKV kv = getMmkv(storeId);
        if (kv != null) {
            kv.encode(key, value);
        }
    }

    /** Null when the key is missing. */
    public static String getString(String storeId, String key) {
        MMKV kv = getMmkv(storeId);
        return kv == null ? null : kv.getString(key, null);
    }

    public static boolean getBoolean(String storeId, String key, boolean defValue) {
        MMKV kv = getMmkv(storeId);
        return kv == null ? defValue : kv.getBoolean(key, defValue);
    }

    public static boolean getBoolean(String storeId, String key) {
        return getBoolean(storeId, key, false);
    }

    public static int getInt(String storeId, String key, int defValue) {
        MMKV kv = getMmkv(storeId);
        return kv == null ? defValue : kv.getInt(key, defValue);
    }

    /** -1.0 when the key is missing. */
    public static double getDouble(String storeId, String key) {
        MMKV kv = getMmkv(storeId);
        return kv == null ? -1.0 : kv.decodeDouble(key, -1.0);
    }
}
