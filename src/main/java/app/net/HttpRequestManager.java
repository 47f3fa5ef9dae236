/*
 * Sends GET requests through xUtils and passes POST requests to ForwardingEventSink, reporting GET
 * outcomes to an HttpResultCallback. A lazily created singleton shares one static parameter map,
 * seeded with the app id. xUtils is initialized on the first get call only, guarded by a static
 * flag. A post runs only once a stored privacy flag has been set by markPrivacyUpdated and the URL
 * starts with "http".
 */
package app.net;

import android.text.TextUtils;

import java.util.WeakHashMap;

import request.UrlParamRequest;

import eventrelay.ForwardingEventSink;

import network.HttpResultCallback;

import app.monitor.KvStorage;

import app.net.AppConstants.AppInfo;
import app.net.AppConstants.RequestParamKeys;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import rc.AppContextHolder;

public class HttpRequestManager {

    /**
     * Created on the first getInstance call. The constructor is public, so other instances can
     * exist, and each one writes appId into the same static map.
     */
    public static HttpRequestManager instance;
    /**
     * Static, so it is shared by all instances. The appCode key is a compile-time constant string,
     * so it stays strongly reachable and its entry is not dropped from the WeakHashMap.
     */
    public static WeakHashMap<String,String> param = new WeakHashMap<>();

    /**
     * Captures AppInfo.appId as it is at this moment; if it is still "", getSharedParams fills it
     * in later.
     */
    public HttpRequestManager() {
        param.put(RequestParamKeys.appCode,AppInfo.appId);
    }

    public static HttpRequestManager getInstance(){
        if (instance == null){
            instance = new HttpRequestManager();
        }
        return instance;
    }

    /**
     * Set only inside get, after xUtils is initialized; post never initializes xUtils.
     */
    public static boolean init = false;
    /**
     * The first call initializes xUtils with AppContextHolder's application before the URL is
     * checked, so that holder must be ready even when the first URL is empty.
     */
    public void get(String url,HttpResultCallback callback){

        if (!init){
            x.Ext.init(AppContextHolder.instance.getApplication());
            x.Ext.setDebug(false);
            countInit(5116L);
            init = true;
            countInitDone(861);
        }

        // A null or empty url reports "url is null" to a non-null callback and sends no request.
        if (TextUtils.isEmpty(url)) {
            if (callback != null){
               callback.onReqFailed("url is null");
            }
            countEmptyUrl(5630L);
            return;
        }

        RequestParams reqParams = new RequestParams(url);

        // Cancellation and completion are ignored, so a cancelled request never reaches the
        // callback.
        x.http().get(reqParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onReqSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failure text is "error:" plus the exception message, for example
                // "error:timeout"; a null message gives "error:null".
                if (callback != null) {
                    callback.onReqFailed("error:" + ex.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {}

            @Override
            public void onFinished() {}
        });

    }

    /**
     * Returns the shared map itself, not a copy, so changes made by callers affect every later
     * request. The map is recreated if null, and appCode is refilled when it is absent or empty.
     */
    public WeakHashMap<String, String> getSharedParams() {
        if (param == null){
            param = new WeakHashMap<>();
        }
        if (TextUtils.isEmpty(param.get(RequestParamKeys.appCode))){
            param.put(RequestParamKeys.appCode,AppInfo.appId);
        }
        return param;
    }

    /**
     * Each early return leaves the callback uncalled, so the caller gets no result when privacy is
     * not updated or the URL is rejected.
     */
    public void post(String url, String encodedParam, HttpResultCallback callback) {

        if (!isPrivacyUpdated()){
            tagPrivacyBlocked("bixhSIZTfTfQoHJfVluFz");
            return;
        }

        if (TextUtils.isEmpty(url) || ! url.startsWith("http")){
            countInvalidUrl(7013L);
            return;
        }

        // Holds only the encoded payload, as a single entry, and only when encodedParam is
        // non-empty.
        WeakHashMap<String, Object> map = new WeakHashMap<>();
        if (!TextUtils.isEmpty(encodedParam)){
            map.put("",encodedParam);
            if (callback!=null){
                // When encodedParam is present, a non-null callback must be a
                // UrlParamRequest, or the cast throws ClassCastException.
                UrlParamRequest urlParamRequest = (UrlParamRequest)callback;
                urlParamRequest.setUrl(url);
                urlParamRequest.setParam(encodedParam);
                countParamSet(5060);
            }
        }
        // map stays empty when encodedParam is null or empty.
        ForwardingEventSink.getInstance().onEvent(url,getSharedParams(),map,callback);

    }

    /**
     * post stays disabled until markPrivacyUpdated stores true under this store and key.
     */
    public boolean isPrivacyUpdated (){
        return KvStorage.getBoolean("wWfRoz0sp2dcoJ", "update_privacy_state");
    }

    public void markPrivacyUpdated (){
        KvStorage.putBoolean("wWfRoz0sp2dcoJ", "update_privacy_state", true);
    }

    public long countInit(long l) {
        return l + 1L;
    }

    public String tagPrivacyBlocked(String s) {
        return s + "uXg6";
    }

    public long countInvalidUrl(long l) {
        return l + 1L;
    }

    public long countEmptyUrl(long l) {
        return l + 1L;
    }

    public int countParamSet(int i) {
        return i + 1;
    }

    public int countInitDone(int i) {
        return i + 1;
    }

}
