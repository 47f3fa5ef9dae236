package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.atomic.AtomicInteger;

import codec.UrlEncoder;

/**
 * The in-app ad SDK's server (its host URL is {@link #PATH} on the stand-in). Every request is a
 * POST whose body is the protocol-encoded JSON: a location code asks for the location's ad
 * sources (the data file's "adSources"), answered as {resCode, msg, data} with data the encoded
 * {sourceInfoList, target}; an event report (with "extendParam") or a material report is
 * recorded (StubServer.received) and acknowledged.
 */
final class AdRoutes {
    static final String PATH = "ad/v1";
    private static final AtomicInteger REQUESTS = new AtomicInteger();

    private AdRoutes() {
    }

    static void register() {
        StubServer.route(PATH, AdRoutes::answer);
    }

    private static String answer(StubServer.Request request, JsonObject data) {
        JsonObject body = JsonParser.parseString(UrlEncoder.decode(request.body)).getAsJsonObject();
        if (!body.has("adLocationCode")) {
            return reply(0, "ok", null);
        }
        String code = body.get("adLocationCode").getAsString();
        JsonObject location = data.getAsJsonObject("adSources").getAsJsonObject(code);
        if (location == null) {
            return reply(40004, "no ad location " + code, null);
        }
        JsonObject target = location.getAsJsonObject("target").deepCopy();
        target.addProperty("requestId", code + "-" + REQUESTS.incrementAndGet());
        JsonArray sources = new JsonArray();
        for (JsonElement source : location.getAsJsonArray("sources")) {
            JsonObject copy = source.getAsJsonObject().deepCopy();
            copy.addProperty("adLocationCode", code);
            sources.add(copy);
        }
        JsonObject payload = new JsonObject();
        payload.add("sourceInfoList", sources);
        payload.add("target", target);
        return reply(0, "ok", UrlEncoder.encode(payload.toString()));
    }

    private static String reply(int code, String msg, String encodedData) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resCode", code);
        reply.addProperty("msg", msg);
        if (encodedData != null) {
            reply.addProperty("data", encodedData);
        }
        return reply.toString();
    }
}
