/*
 * Turns one JSON ad-unit description into typed fields plus lookup maps for its assets, params,
 * events and certification providers. The JSON constructor reads the top-level strings, then
 * parses webview.elements. That step must run first because the slug and the required "body" asset
 * both come from it. Elements of type "param" go into params and may set the reward fields. A
 * "preCachedVideo" element only sets the video address. Every other element becomes an Asset keyed
 * by its param, or by its name. The no-argument constructor builds a placeholder with empty values
 * and a blank body asset.
 */
package ads.config;

import ads.ApiClient;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a webview ad unit read from its JSON description.
 */
public class WebViewAdUnit {

    public final JSONObject json;
    public final Map<String, Asset> elements;
    public final Map<String, String> params;
    public final String template;


    public String adId;
    public String cgn;
    public String creative;
    public String impressionId;
    public final String deepLink;
    public final String link;
    public int rewardAmount;
    public String rewardCurrency;
    public final String to;
    public  final Map<String, List<String>> events;
    public  final int animation;
    public String mediaType;
    public final String name;
    /**
     * This stays null until parseElements meets a "preCachedVideo" element; buildSlugFromUrl
     * checks for that null.
     */
    public String preCachedVideo;
    public String slug;

    /**
     * The JSON constructor takes this from elements["body"]. It is never left null there, because
     * loadBodyAsset throws instead.
     */
    public Asset bodyAsset;
    public ApiClient webViewAsset = null;
    public final HashSet<String> certificationProviders;

    /**
     * Produces a placeholder with no JSON: all strings empty, reward zero, empty maps, and an
     * Asset built from three empty strings so bodyAsset is not null.
     */
    public WebViewAdUnit() {
        this.json = null;
        this.elements = new HashMap<>();
        this.params = new HashMap<>();
        this.template = "dummy_template";

        this.adId = "";
        this.cgn = "";
        this.creative = "";
        this.impressionId = "";
        this.deepLink = "";
        this.link = "";
        this.rewardAmount = 0;
        this.rewardCurrency = "";
        this.to = "";

        this.events = new HashMap<>();
        this.animation = 0;
        this.mediaType = "";
        this.name = "";

        this.preCachedVideo = "";
        this.slug = "";
        this.bodyAsset = new Asset("", "", "");
        this.certificationProviders = new HashSet<>();
    }

    public WebViewAdUnit(JSONObject wau) throws JSONException {
        //set fields that have been deserialized
        this.json = wau;
        // getString throws JSONException when ad_id, cgn, creative, link or to is missing. By
        // contrast, the optString and optInt reads fall back to "" and 0.
        this.adId = wau.getString("ad_id");
        this.cgn = wau.getString("cgn");
        this.creative = wau.getString("creative");
        this.deepLink = wau.optString("deep-link");
        this.link = wau.getString("link");
        this.to = wau.getString("to");
        this.animation = wau.optInt("animation");
        this.mediaType = wau.optString("media-type");
        this.name = wau.optString("name");

        //initialize fields that were not deserialized
        this.elements = new HashMap<>();
        this.params = new HashMap<>();
        this.events = new HashMap<>();
        this.certificationProviders = new HashSet<>();
        this.rewardAmount = 0;
        this.rewardCurrency = "";
        // Both webview and its elements array are required; a missing one throws JSONException
        // before any element is read.
        JSONObject webviewJson = wau.getJSONObject("webview");
        JSONArray elementsJson = webviewJson.getJSONArray("elements");
        this.parseElements(elementsJson);
        // Must follow parseElements, which is the only step that sets preCachedVideo.
        this.slug = buildSlugFromUrl();
        this.loadBodyAsset();

        // The template is read after the elements, so a missing template still throws, but only
        // after a valid body asset has been found.
        this.template = webviewJson.getString("template");
        JSONObject eventJson = wau.optJSONObject("events");
        this.parseEvents(eventJson);
        JSONArray certificationProvidersArr = wau.optJSONArray("certification_providers");
        this.addCertificationProviders(certificationProvidersArr);
    }

    /**
     * Throws a RuntimeException, not a JSONException, so callers that catch only JSONException
     * will not stop it.
     */
    public final void loadBodyAsset() {
        this.bodyAsset = elements.get("body");
        if (this.bodyAsset == null) {
            throw new RuntimeException("WebView AdUnit does not have a template html body asset");
        }
    }

    /**
     * A null array is skipped. The HashSet keeps one copy of each repeated provider string.
     */
    public final void addCertificationProviders(JSONArray certificationProvidersArr) throws JSONException {
        if (certificationProvidersArr != null) {
            for (int i = 0; i < certificationProvidersArr.length(); i++) {
                certificationProviders.add(certificationProvidersArr.getString(i));
            }
        }
    }

    /**
     * Every value under events must be an array of strings; any other shape makes getJSONArray or
     * getString throw JSONException.
     */
    public final void parseEvents(JSONObject eventJson) throws JSONException {
        if (eventJson != null) {
            Iterator<String> eventKeys = eventJson.keys();
            while (eventKeys.hasNext()) {
                String key = eventKeys.next();
                JSONArray eventsArr = eventJson.getJSONArray(key);
                List<String> tmpEventList = new ArrayList<>();
                for (int k = 0; k < eventsArr.length(); k++) {
                    tmpEventList.add(eventsArr.getString(k));
                }
                this.events.put(key, tmpEventList);
            }
        }
    }

    public String buildSlugFromUrl(){
        String slugVar = "";
        if (this.preCachedVideo != null && this.preCachedVideo.length() > 0) {
            final String httpsScheme = "https://";
            final String httpScheme = "http://";
            // Only the http scheme is ever prefixed, and the prefixed form is written back into
            // preCachedVideo.
            final String scheme = httpScheme;
            if (!preCachedVideo.startsWith(httpsScheme)
                    && !preCachedVideo.startsWith(httpScheme)) {
                preCachedVideo = scheme + preCachedVideo;
            }
            final Uri uri = Uri.parse(preCachedVideo);
            final List<String> pathSegments = uri.getPathSegments();
            final StringBuilder stringBuilder = new StringBuilder();
            for (String segment : pathSegments) {
                stringBuilder.append(segment).append("_");
            }

            // Removes the separator left after the last segment.
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }

            slugVar = stringBuilder.toString();
        }
        return slugVar;
    }

    /**
     * Each element must have name, type and value, or JSONException is thrown; a missing param
     * becomes "". When two elements share a key, the later one replaces the earlier in params or
     * elements.
     */
    public final void parseElements (JSONArray elementsJson) throws JSONException {
        for (int j = 0; j < elementsJson.length(); j++) {
            JSONObject assetObject = elementsJson.getJSONObject(j);

            String assetName = assetObject.getString("name");
            String assetType = assetObject.getString("type");
            String value = assetObject.getString("value");
            String param = assetObject.optString("param");

            // The continue means a preCachedVideo element is never stored as an asset or param,
            // even if its name is "impression_id".
            if ("preCachedVideo".equals(assetType)) {
                this.preCachedVideo = value;
                continue;
            }

            // This check looks only at the name, so the element is still handled below as a param
            // or an asset as well.
            if ("impression_id".equals(assetName)) {
                this.impressionId =value;
            }

            // A param element with no param attribute is stored under the key "".
            if (assetType.equals("param")) {
                params.put(param, value);
                if (assetName.equals("reward_amount")) {
                    try {
                        // A non-numeric amount is not an error: "10" gives 10, while "ten" or ""
                        // gives 0.
                        this.rewardAmount = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        this.rewardAmount = 0;
                    }
                } else if (assetName.equals("reward_currency")) {
                    this.rewardCurrency =value;
                }
            } else {
                // An html element with no param is keyed "body", which is what loadBodyAsset later
                // requires. An element of any type with an explicit param of "body" also meets
                // that need.
                if (assetType.equals("html") && param.isEmpty()) {
                    param = "body";
                } else if (param.isEmpty()) {
                    param = assetName;
                }
                final Asset asset = new Asset(assetType, assetName, value);
                elements.put(param, asset);
            }
        }
    }
}
