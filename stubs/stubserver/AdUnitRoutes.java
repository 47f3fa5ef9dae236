package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * Routes of the web-view ad SDK's server, below the ad host setting (app.AppSettings.adHost(), the
 * path "ads"): the SDK configuration, the ad-get of interstitials and banners (the location's ad
 * unit from the data file, with its file URLs made absolute on this server and a fresh impression
 * id), the asset and video files, and the show and tracking events, which are recorded.
 */
final class AdUnitRoutes {
    private AdUnitRoutes() {
    }

    static void register() {
        StubServer.route("ads/api/config", (request, data) -> data.getAsJsonObject("adUnits").get("config").toString());
        StubServer.route("ads/webview/v2/interstitial/get", AdUnitRoutes::adUnit);
        StubServer.route("ads/auction/sdk/banner", AdUnitRoutes::adUnit);
        StubServer.route("ads/api/show", (request, data) -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 200);
            reply.add("ad_id", JsonParser.parseString(request.body).getAsJsonObject().get("ad_id"));
            return reply.toString();
        });
        StubServer.route("ads/track/sdk", (request, data) -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 200);
            reply.addProperty("events", StubServer.receivedOn(request.path).size());
            return reply.toString();
        });
        for (String path : StubServer.data().getAsJsonObject("adUnits").getAsJsonObject("files").keySet()) {
            StubServer.route("ads/" + path, (request, data) ->
                    data.getAsJsonObject("adUnits").getAsJsonObject("files").get(path).getAsString());
        }
    }

    /** The ad unit of the requested location, or 404 (no ad) for a location without one. */
    private static String adUnit(StubServer.Request request, JsonObject data) {
        String location = JsonParser.parseString(request.body).getAsJsonObject().get("location").getAsString();
        JsonElement stored = data.getAsJsonObject("adUnits").getAsJsonObject("locations").get(location);
        if (stored == null) return null;
        JsonObject unit = stored.getAsJsonObject().deepCopy();
        List<String> host = request.headers.get("Host");
        String base = "http://" + host.get(0) + "/ads/";
        int served = 0;
        for (StubServer.Request r : StubServer.receivedOn(request.path)) {
            if (r.body.contains("\"" + location + "\"")) served++;
        }
        JsonArray elements = unit.getAsJsonObject("webview").getAsJsonArray("elements");
        for (JsonElement element : elements) {
            JsonObject e = element.getAsJsonObject();
            if (!"param".equals(e.get("type").getAsString())) {
                e.addProperty("value", base + e.get("value").getAsString());
            }
        }
        JsonObject impression = new JsonObject();
        impression.addProperty("name", "impression_id");
        impression.addProperty("type", "param");
        impression.addProperty("param", "{% impression_id %}");
        impression.addProperty("value", location + "-" + served);
        elements.add(impression);
        return unit.toString();
    }
}
