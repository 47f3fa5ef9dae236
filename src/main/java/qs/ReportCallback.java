package qs;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import app.ad.JsonUtil;
import network.HttpResultCallback;

/**
 * An HttpResultCallback that parses the JSON reply into its type argument T (String gets the
 * body as it is) and hands it to onSuccess; a failed request or a reply that does not parse goes
 * to onFailure. UrlParamRequest, callback.ReportCallback and app.devinfo.RequestCallback build on it.
 */
public interface ReportCallback<T> extends HttpResultCallback {

    void onSuccess(T result);

    void onFailure(String msg);

    @Override
    @SuppressWarnings("unchecked")
    default void onReqSuccess(String result) {
        T parsed;
        try {
            Type type = replyType(getClass(), new HashMap<>());
            if (type == null || type == String.class || type == Object.class) {
                parsed = (T) result;
            } else {
                parsed = JsonUtil.getGson().fromJson(result, type);
            }
        } catch (RuntimeException e) {
            onFailure("parse error: " + e.getMessage());
            return;
        }
        onSuccess(parsed);
    }

    @Override
    default void onReqFailed(String msg) {
        onFailure(msg);
    }

    /** The type that T stands for in the class (or interface) {@code type}, or null. */
    private static Type replyType(Type type, Map<TypeVariable<?>, Type> outer) {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            TypeVariable<?>[] vars = raw.getTypeParameters();
            for (int i = 0; i < vars.length; i++) {
                Type arg = args[i] instanceof TypeVariable ? outer.get(args[i]) : args[i];
                bound.put(vars[i], arg);
            }
        }
        if (raw == ReportCallback.class) {
            return bound.get(ReportCallback.class.getTypeParameters()[0]);
        }
        for (Type next : raw.getGenericInterfaces()) {
            Type found = replyType(next, bound);
            if (found != null) {
                return found;
            }
        }
        Type superclass = raw.getGenericSuperclass();
        return superclass == null ? null : replyType(superclass, bound);
    }
}
