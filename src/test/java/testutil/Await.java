package testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import codec.UrlEncoder;
import stubserver.StubServer;

/** Runs the paused main looper until a condition holds (network replies arrive on it). */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The decoded JSON bodies the server stand-in received on a path. */
    public static List<JsonObject> bodies(String path) {
        List<JsonObject> out = new ArrayList<>();
        for (StubServer.Request request : StubServer.receivedOn(path)) {
            out.add(JsonParser.parseString(UrlEncoder.decode(request.body)).getAsJsonObject());
        }
        return out;
    }
}
