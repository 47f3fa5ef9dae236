package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import codec.UrlEncoder;

/**
 * The app's own backend: login (answers with the app settings: user id, app info, ad locations,
 * notices), the user rules, from the data file's "appSettings" and "userRules", and the
 * attribution upload at the base URL itself (answers with the app settings). Request bodies are
 * the protocol-encoded JSON of the device's values (of the attribution for the upload).
 */
public final class AppRoutes {
    private AppRoutes() {
    }

    public static void register() {
        StubServer.route("user/login", (req, data) -> {
            JsonObject device = body(req);
            if (!device.has("androidId") || device.get("androidId").getAsString().isEmpty()) {
                throw new IllegalArgumentException("login without androidId");
            }
            JsonObject settings = data.getAsJsonObject("appSettings");
            JsonObject reply = new JsonObject();
            reply.addProperty("userId", userIdFor(device, data));
            reply.add("appInfo", settings.get("appInfo"));
            reply.add("locationInfoList", settings.get("locationInfoList"));
            reply.add("noticeResponseList", settings.get("noticeResponseList"));
            return reply.toString();
        });
        StubServer.route("user/rules", (req, data) -> {
            JsonObject device = body(req);
            JsonObject rules = data.getAsJsonObject("userRules");
            String channel = device.has("channel") ? device.get("channel").getAsString() : "";
            JsonElement forChannel = rules.has(channel) ? rules.get(channel) : rules.get("default");
            return forChannel.toString();
        });
        StubServer.route("", (req, data) -> {
            JsonObject attribution = body(req);
            if (!attribution.has("network") || !attribution.has("adid")) {
                throw new IllegalArgumentException("attribution without network or adid");
            }
            JsonObject reply = data.getAsJsonObject("appSettings").deepCopy();
            reply.addProperty("userId", "");
            return reply.toString();
        });
    }

    /** The decoded JSON body; an empty body is an empty object. */
    static JsonObject body(StubServer.Request req) {
        String text = UrlEncoder.decode(req.body);
        return text == null || text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * A device gets a user id once an attribution with a paid (non-Organic) network was uploaded
     * for its adid: "u" and the androidId.
     */
    static String userIdFor(JsonObject device, JsonObject data) {
        String adid = device.has("adid") ? device.get("adid").getAsString() : "";
        String network = adid.isEmpty() ? null : AppRoutes.attributedNetwork(adid);
        return network == null || "Organic".equals(network) ? "" : "u" + device.get("androidId").getAsString();
    }

    /** The network last uploaded for the adid, or null. */
    static String attributedNetwork(String adid) {
        String network = null;
        synchronized (StubServer.received) {
            for (StubServer.Request r : StubServer.received) {
                if (r.path.isEmpty() && "POST".equals(r.method)) {
                    try {
                        JsonObject attribution = body(r);
                        if (adid.equals(attribution.get("adid").getAsString())) {
                            network = attribution.get("network").getAsString();
                        }
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        }
        return network;
    }
}
