package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import codec.UrlEncoder;

/**
 * The app's own (web-API) ad server: a request names a web-API source (codeId) and its ad type,
 * encoded in the protocol's way; the answer is that source's material (title, description, the
 * source's configured eCPM as price), encoded in the reply's data, or an error for a placement no
 * web-API source names or one of another ad type.
 */
final class WebApiRoutes {
    private WebApiRoutes() {
    }

    static void register() {
        StubServer.route("webapi/ad", WebApiRoutes::material);
    }

    private static String material(StubServer.Request request, JsonObject data) {
        JsonObject ask = JsonParser.parseString(UrlEncoder.decode(request.body)).getAsJsonObject();
        String codeId = ask.get("codeId").getAsString();
        String sourceType = ask.get("sourceType").getAsString();
        JsonObject source = MediationRoutes.findSource(data, "webapi", codeId);
        JsonObject reply = new JsonObject();
        if (source == null) {
            reply.addProperty("resCode", 2001);
            reply.addProperty("msg", "no fill: no web-API placement " + codeId);
        } else if (!source.get("sourceType").getAsString().equals(sourceType)) {
            reply.addProperty("resCode", 2002);
            reply.addProperty("msg", "placement " + codeId + " is not a " + sourceType + " placement");
        } else {
            JsonObject material = new JsonObject();
            material.addProperty("adId", source.get("id").getAsString());
            material.addProperty("title", "web-API " + sourceType + " ad " + codeId);
            material.addProperty("desc", "for " + ask.get("adLocationCode").getAsString());
            material.addProperty("price", Double.parseDouble(source.get("ecpm").getAsString()));
            reply.addProperty("resCode", 0);
            reply.addProperty("msg", "ok");
            reply.addProperty("data", UrlEncoder.encode(material.toString()));
        }
        return reply.toString();
    }
}
