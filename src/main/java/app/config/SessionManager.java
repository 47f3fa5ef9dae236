/*
 * Holds the session with the app's server. requestLogin posts signed device parameters, and a
 * non-null reply becomes the settings, kept in memory and written as JSON to an MMKV store so that
 * getSettings can reload them after a restart. The location list in those settings decides, for
 * each ad location, whether bidding is on. One lazily created instance carries the logged-in and
 * pending flags, while the attribution state lives in a separate static holder.
 */
package app.config;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.ad.JsonUtil;
import app.devinfo.RequestCallback;
import app.devinfo.DeviceInfoStore;
import app.devinfo.ReportKeys;
import app.monitor.MmkvFactory;
import app.net.HttpRequestManager;
import codec.UrlEncoder;
import fd.UpdateResponse;
import rc.AppContextHolder;
import request.UrlParamRequest;

/**
 * The user's session with the app's server: login, and the app settings the login answers with
 * (kept in the store so they are there at the next start). Also serves app.session.SessionManager.
 */
public class SessionManager {
    public static final String LOGIN_PATH = "user/login";
    private static final String STORE = "wWfRoz0sp2dcoJ";
    private static final String KEY_SETTINGS = "app_settings";

    private static SessionManager instance;
    private static final Attribution attribution = new Attribution();

    private UpdateResponse settings;
    private boolean loggedIn;
    private boolean pending;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public static Attribution attribution() {
        return attribution;
    }

    /** The attribution state of this session. */
    public static class Attribution {
        private boolean ready;

        public void setAttributionReady(boolean ready) {
            this.ready = ready;
        }

        public boolean isAttributionReady() {
            return ready;
        }
    }

    /**
     * Logs in with the device's values; a reply is kept as the app settings, and the user id it
     * gives is stored.
     */
    public void requestLogin(RequestCallback<UpdateResponse> callback) {
        // The common params are taken without the screen size (qualityReport false), and the same
        // now value is sent as requestTime and passed to computeSign together with the Android id.
        Map<String, Object> params = ReportKeys.getCommonParams(false);
        long now = System.currentTimeMillis();
        params.put("requestTime", now);
        params.put("sign", DeviceInfoStore.computeSign(now, DeviceInfoStore.getAndroidId()));
        // The JSON of the params is URL-encoded and posted to the base URL with LOGIN_PATH
        // appended.
        HttpRequestManager.getInstance().post(AppContextHolder.INSTANCE.getBaseUrl() + LOGIN_PATH,
                UrlEncoder.encode(JsonUtil.toJson(params)), new UrlParamRequest<UpdateResponse>() {
                    @Override
                    public void onSuccess(UpdateResponse result) {
                        // A null reply leaves the settings, the user id and loggedIn untouched,
                        // yet it is still passed to the caller's onSuccess.
                        if (result != null) {
                            setSettings(result);
                            if (!TextUtils.isEmpty(result.userId)) {
                                DeviceInfoStore.setUserId(result.userId);
                            }
                            loggedIn = true;
                        }
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(String msg) {
                        callback.onFailure(msg);
                    }
                });
    }

    /** The user of this session: the stored user id once logged in, else null. */
    public Object getCurrentUser() {
        // Returns the stored user id only while loggedIn holds, for example after a login reply or
        // setLoggedIn(true), and null after refresh.
        return loggedIn ? DeviceInfoStore.getUserId() : null;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /** A new session id was saved: the next start logs in again. */
    public void refresh() {
        loggedIn = false;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPending() {
        return pending;
    }

    public UpdateResponse.AppInfoEntity getAppInfo() {
        UpdateResponse s = getSettings();
        return s == null ? null : s.appInfo;
    }

    public List<UpdateResponse.LocationInfoEntity> getLocationInfoList() {
        UpdateResponse s = getSettings();
        // Never returns null: missing settings or a missing list both give an empty list, so
        // callers can loop without checks.
        return s == null || s.locationInfoList == null ? Collections.emptyList() : s.locationInfoList;
    }

    public boolean isBiddingEnabled(String locationCode) {
        for (UpdateResponse.LocationInfoEntity location : getLocationInfoList()) {
            // The first entry whose code matches wins; null entries are skipped, and an unknown
            // code or no settings yields false.
            if (location != null && TextUtils.equals(locationCode, location.getAdLocationCode())) {
                return location.isBiddingSwitch();
            }
        }
        return false;
    }

    private synchronized UpdateResponse getSettings() {
        // The store is read and parsed only while nothing is held in memory; an empty or absent
        // string leaves settings null, so the next call reads the store again.
        if (settings == null) {
            String json = MmkvFactory.getString(STORE, KEY_SETTINGS);
            if (!TextUtils.isEmpty(json)) {
                settings = JsonUtil.getInstance().fromJson(json, UpdateResponse.class);
            }
        }
        return settings;
    }

    private synchronized void setSettings(UpdateResponse response) {
        // Memory is set before the store is written, and both happen under the instance lock that
        // getSettings also takes.
        settings = response;
        MmkvFactory.putString(STORE, KEY_SETTINGS, JsonUtil.toJson(response));
    }
}
