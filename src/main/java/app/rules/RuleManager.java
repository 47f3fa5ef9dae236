package app.rules;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import app.ad.JsonUtil;
import app.config.EventTracker;
import app.devinfo.RequestCallback;
import app.devinfo.ReportKeys;
import app.monitor.MmkvFactory;
import app.net.HttpRequestManager;
import codec.UrlEncoder;
import fd.ConfigResponse;
import rc.AppContextHolder;
import request.UrlParamRequest;

/**
 * The user rules from the app's server, kept in the store with the time they came, for as long
 * as the rules themselves say.
 */
public class RuleManager {
    public static final String RULES_PATH = "user/rules";
    private static final String STORE = "wWfRoz0sp2dcoJ";
    private static final String KEY_RULES = "user_rules";
    private static final String KEY_TIME = "user_rules_time";

    /** Loads the rules; a reply is kept before it is handed on. */
    public static void loadUserRules(RequestCallback<ConfigResponse> callback) {
        String body = UrlEncoder.encode(JsonUtil.toJson(ReportKeys.getCommonParams(false)));
        HttpRequestManager.getInstance().post(AppContextHolder.INSTANCE.getBaseUrl() + RULES_PATH, body,
                new UrlParamRequest<ConfigResponse>() {
                    @Override
                    public void onSuccess(ConfigResponse result) {
                        if (result != null) {
                            MmkvFactory.putString(STORE, KEY_RULES, JsonUtil.toJson(result));
                            MmkvFactory.putString(STORE, KEY_TIME, String.valueOf(System.currentTimeMillis()));
                        }
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(String msg) {
                        callback.onFailure(msg);
                    }
                });
    }

    /** The event names of the kept rules; empty when there are none. */
    public static List<String> getEvents() {
        ConfigResponse rules = cached();
        return rules == null || rules.events == null ? Collections.emptyList() : rules.events;
    }

    /**
     * Loads the rules again when the kept ones have expired. With none kept there is nothing to
     * refresh: the first load is AppInitializer's.
     */
    public static void refreshCacheIfExpired() {
        ConfigResponse rules = cached();
        String time = MmkvFactory.getString(STORE, KEY_TIME);
        long age = System.currentTimeMillis() - (TextUtils.isEmpty(time) ? 0L : Long.parseLong(time));
        if (rules == null || age < rules.cacheSeconds * 1000L) {
            return;
        }
        loadUserRules(new RequestCallback<ConfigResponse>() {
            @Override
            public void onSuccess(ConfigResponse result) {
                EventTracker.logEvent("user_rules_refresh", result == null ? "empty" : "ok");
            }

            @Override
            public void onFailure(String msg) {
                EventTracker.logWarning("user_rules_refresh", msg);
            }
        });
    }

    private static ConfigResponse cached() {
        String json = MmkvFactory.getString(STORE, KEY_RULES);
        return TextUtils.isEmpty(json) ? null : JsonUtil.getInstance().fromJson(json, ConfigResponse.class);
    }
}
