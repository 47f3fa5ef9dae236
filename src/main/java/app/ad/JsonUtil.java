/*
 * Wraps Gson for conversion, parsing and serialization, returning null or an empty string instead
 * of throwing on bad JSON. The Gson lives in a static field set by the constructor, getInstance
 * creates one instance on first use, and the static helpers getGson and toJson go through that
 * instance.
 */
package app.ad;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Json解析工具类
 */
public class JsonUtil {
    public static Gson gson;
    public static JsonUtil instance;

    public JsonUtil() {
        gson = new Gson();
    }

    /**
     * Lazy creation has no locking: two threads arriving together can each construct an instance,
     * and each constructor replaces the shared gson.
     */
    public static JsonUtil getInstance() {
        if (instance == null) {
            instance = new JsonUtil();
        }
        return instance;
    }

    /**
     * The shared Gson (app.monitor.JsonUtil's static form).
     */
    public static Gson getGson() {
        return getInstance().gson;
    }

    /**
     * Static form of toJsonString, for callers of app.monitor.JsonUtil.
     */
    public static String toJson(Object object) {
        return getInstance().toJsonString(object);
    }

    /**
     * 对象经json转换为指定类型
     */
    public <T> T convertObject(Object jsonSource, Class<T> tClass) {
        T t = null;
        if (gson != null) {
            try {
                // Round-trips through a JSON string, so a map or another class with matching field
                // names becomes a tClass.
                t = gson.fromJson(gson.toJson(jsonSource), tClass);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    /**
     * json转对象
     */
    public <T> T fromJson(String json, Class<T> t) {
        T result;
        try {
            result = gson.fromJson(json, t);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * json转复杂对象
     */
    public <T> T fromJsonType(String json, Type type) {
        T t = null;
        try {
            t = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }


    /**
     * 对象转json,包含null值
     */
    public String toJsonWithNulls(Object object) {
        String json = "";
        try {
            // A fresh Gson is built on every call so null fields get written without changing the
            // shared instance.
            json = new GsonBuilder().serializeNulls().create().toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 对象转json
     */
    public String toJsonString(Object object) {
        String json = "";
        // A null object yields the empty string, not Gson's "null".
        if (object == null) {
            return json;
        }
        try {
            json = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
