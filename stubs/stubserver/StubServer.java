package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend and the ad servers: a small HTTP server on loopback. It answers
 * from the data file beside it (data.json: app settings, placements, sources) and records every
 * request it receives. {@link #start()} points the app's host setting (system property
 * {@code app.baseUrl}) at it.
 */
public final class StubServer {
    /** One request as received. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final Map<String, List<String>> headers;

        Request(String method, String path, String query, String body, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }
    }

    /** Answers one request: the reply body, or null for 404. */
    public interface Route {
        String answer(Request request, JsonObject data) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    public static final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;
    private static JsonObject data;

    private StubServer() {
    }

    /** Adds or replaces the route for a path (the path after the base URL, without '/'). */
    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    /** The data file the answers come from. */
    public static synchronized JsonObject data() {
        if (data == null) {
            InputStream in = StubServer.class.getResourceAsStream("data.json");
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return data;
    }

    /** Starts the server once on a free loopback port and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            Routes.registerAll();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubServer::handle);
            server.start();
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("app.baseUrl", url);
        return url;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The requests received on a path. */
    public static List<Request> receivedOn(String path) {
        List<Request> out = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) {
                if (r.path.equals(path)) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(buffer);
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                buffer.toString(StandardCharsets.UTF_8), exchange.getRequestHeaders());
        received.add(request);
        Route route = ROUTES.get(path);
        String reply;
        int status = 200;
        try {
            reply = route == null ? null : route.answer(request, data());
        } catch (Exception e) {
            reply = e.toString();
            status = 500;
        }
        if (reply == null) {
            reply = "not found";
            status = 404;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
