/*
 * Runs each dispatched Request as a Task on the given executor. perform checks reachability, send
 * makes the HTTP call and parses the reply, and deliver hands the JSON or the CBError to the
 * request's callback, filling in the request's timings on the way. Tasks compare by request
 * priority, then by dispatch order, so requests of equal priority run first come, first served.
 */
package app.network;

import android.os.Handler;

import com.chartboost_helium.sdk.Libraries.CBLogging;
import com.chartboost_helium.sdk.Model.CBError;
import com.chartboost_helium.sdk.Networking.h;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

import app.ads.Request;

/**
 * Sends requests to the ad host over HTTP on its executor, lower priority numbers first, and hands
 * the JSON reply or the error to the request's callback: without a network INTERNET_UNAVAILABLE, a
 * 404 HTTP_NOT_FOUND, another failed status or I/O error NETWORK_FAILURE, a reply that is not JSON
 * UNEXPECTED_RESPONSE.
 */
public class RequestDispatcher {
    private final ExecutorService executor;
    private final h reachability;
    private final Handler mainHandler;
    /**
     * Dispatch counter that gives each Task the next value (1, 2, 3, ...) as its tie-breaker in
     * compareTo.
     */
    private final AtomicLong sequence = new AtomicLong();

    /** The executor should take its queue in priority order (a PriorityBlockingQueue). */
    public RequestDispatcher(ExecutorService executor, h reachability, Handler mainHandler) {
        this.executor = executor;
        this.reachability = reachability;
        this.mainHandler = mainHandler;
    }

    public void dispatch(Request request) {
        executor.execute(new Task(request, sequence.incrementAndGet()));
    }

    private void perform(Request request) {
        long start = System.nanoTime();
        JSONObject reply = null;
        CBError error = null;
        try {
            // When reachability.OooO0o() returns false, no connection is opened and the request
            // fails at once.
            if (!reachability.OooO0o()) {
                error = new CBError(CBError.b.INTERNET_UNAVAILABLE, "no network");
            } else {
                reply = send(request);
            }
        } catch (Failure failure) {
            error = failure.error;
        } catch (IOException e) {
            error = new CBError(CBError.b.NETWORK_FAILURE, e.toString());
        } catch (JSONException e) {
            error = new CBError(CBError.b.UNEXPECTED_RESPONSE, e.toString());
        }
        // Set on every outcome, so it also covers the reachability check and failed attempts, not
        // only full exchanges.
        request.totalNanos = System.nanoTime() - start;
        deliver(request, reply, error);
    }

    private JSONObject send(Request request) throws IOException, JSONException, Failure {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Only method 1 sends a body, the request's toJson() as UTF-8 in a POST; any other
            // value keeps HttpURLConnection's default GET. A JSONException from toJson surfaces as
            // UNEXPECTED_RESPONSE.
            if (request.method == 1) {
                byte[] body = request.toJson().toString().getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            long readStart = System.nanoTime();
            // Below 400 the body comes from the input stream, otherwise from the error stream,
            // which can be null; read turns null into an empty string so the failure message still
            // builds.
            String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            request.downloadNanos = System.nanoTime() - readStart;
            // Any status but 200 fails, 2xx included: only 404 maps to HTTP_NOT_FOUND, while a 204
            // or 500 gives NETWORK_FAILURE with text such as "HTTP 500: <body>".
            if (status != 200) {
                throw new Failure(new CBError(status == 404 ? CBError.b.HTTP_NOT_FOUND : CBError.b.NETWORK_FAILURE, "HTTP " + status + ": " + text));
            }
            return new JSONObject(text);
        } finally {
            connection.disconnect();
        }
    }

    private void deliver(Request request, JSONObject reply, CBError error) {
        Request.Callback callback = request.callback;
        // Without a callback the outcome is dropped, though the timings are already recorded on
        // the request.
        if (callback == null) return;
        Runnable delivery = () -> {
            try {
                if (error == null) callback.onSuccess(request, reply);
                else callback.onError(request, error);
            } catch (RuntimeException e) {
                // A RuntimeException thrown by the callback is logged with the endpoint here
                // instead of escaping into the executor worker or the handler's thread.
                CBLogging.OooO0O0("RequestDispatcher", "callback of " + request.endpoint + " failed", e);
            }
        };
        // isAsync requests get their callback on the executor thread that ran them; all others are
        // posted to mainHandler.
        if (request.isAsync) delivery.run();
        else mainHandler.post(delivery);
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /**
     * Checked carrier for a CBError, so an HTTP status failure leaves send through the same catch
     * in perform as I/O and JSON errors.
     */
    private static final class Failure extends Exception {
        final CBError error;

        Failure(CBError error) {
            super(error.OooO0O0());
            this.error = error;
        }
    }

    private final class Task implements Runnable, Comparable<Task> {
        final Request request;
        final long order;

        Task(Request request, long order) {
            this.request = request;
            this.order = order;
        }

        @Override
        public void run() {
            perform(request);
        }

        @Override
        public int compareTo(Task other) {
            // A lower priority value runs first, e.g. 0 before 2; for equal priorities the smaller
            // dispatch number wins.
            return request.priority != other.request.priority ? Integer.compare(request.priority, other.request.priority)
                    : Long.compare(order, other.order);
        }
    }
}
