/*
 * Reads and writes int, String and boolean values in one private SharedPreferences file, fetched
 * again through getPrefs on every call.
 */
package app.ad;

import android.content.Context;
import android.content.SharedPreferences;

import rc.AppContextHolder;

/**
 * SharedPreferences工具类
 */
public class SpUtil {
    //SharedPreferences文件名
    public static final String SP_NAME = "xz_ad_sp";

    /**
     * 基于SP保存int值
     */
    public static void putInt(String key, int value) {
        // apply() updates memory at once and writes to disk in the background, so a get right
        // after sees the new value though the disk write may not be done.
        getPrefs().edit().putInt(key, value).apply();
    }

    /**
     * 基于SP保存String值
     */
    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    /**
     * 基于SP保存Boolean值
     */
    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    /**
     * 基于SP获取String
     */
    public static String getString(String key, String defaultValue) {
        // A missing key returns defaultValue; a key stored with another type, such as an int read
        // here, throws ClassCastException.
        return getPrefs().getString(key, defaultValue);
    }

    /**
     * 基于SP获取Boolean
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    /**
     * 基于SP获取int
     */
    public static int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    /**
     * 清空所有数据
     */
    public static void clear() {
        getPrefs().edit().clear().apply();
    }

    /**
     * 获取SharedPreferences
     */
    public static SharedPreferences getPrefs() {
        // Every call reopens the one "xz_ad_sp" file, so AppContextHolder.INSTANCE.getAppContext() must return
        // a context before any method here is used.
        return AppContextHolder.INSTANCE.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

}
