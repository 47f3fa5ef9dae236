/*
 * Checks AdSession, the event object made for a native AdSessionImpl. loadVastProperties and
 * signalImpression both send the loaded event, and finish sends the impression; each event goes
 * only once. finish also starts a session that has not started, while the loaded event needs a
 * started session. No event goes after the session finishes, or when the configuration's first
 * flag is false.
 */
package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.measurement.sdk.publisher.NativeSessionPublisher;

import internal.AdSessionRegistry;

import media.VastProperties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdSessionTest {

    /**
     * Builds a native session with one script and one resource. nativeEvents is the
     * configuration's first flag; when it is false, finish and signalImpression both throw.
     */
    private static AdSessionImpl nativeSession(boolean nativeEvents) {
        AdSessionContext context = AdSessionContext.createNativeContext(new Partner("app", "1.0"), "script",
                Collections.singletonList(new VerificationScriptResource("vendor", "https://v/s.js", "p=1")), null, null);
        return new AdSessionImpl(new AdSessionConfiguration(nativeEvents, false), context);
    }

    @After
    public void finishAll() {
        for (AdSessionImpl session : AdSessionRegistry.getInstance().getSessions()) {
            session.finish();
        }
    }

    @Test
    public void sendsLoadedAndImpressionOnce() throws Exception {
        AdSessionImpl session = nativeSession(true);
        NativeSessionPublisher publisher = (NativeSessionPublisher) session.getPublisher();
        assertEquals("script", publisher.script);
        AdSession events = AdSession.createSession(session);
        // Creating the events object registers it with the publisher.
        assertSame(events, publisher.events);
        session.start();

        events.loadVastProperties(new VastProperties(true, 5f, false, "preroll"));
        // The VAST values reach the loaded data as skipOffset and position.
        assertEquals(5.0, publisher.loadedData.getDouble("skipOffset"), 0);
        assertEquals("preroll", publisher.loadedData.getString("position"));
        // Once the loaded event has gone, signalImpression, which also sends it, is refused.
        assertEquals("Loaded event can only be sent once",
                assertThrows(IllegalStateException.class, events::signalImpression).getMessage());
        events.finish();
        assertEquals("Impression event can only be sent once",
                assertThrows(IllegalStateException.class, events::finish).getMessage());
        List<String> published = publisher.published;
        // The last three entries are the start, the loaded event with its data, and the
        // impression, in call order.
        assertEquals(Arrays.asList("start " + session.getId(), "loaded " + publisher.loadedData, "impression"),
                published.subList(published.size() - 3, published.size()));
    }

    @Test
    public void impressionStartsASessionNotYetStarted() {
        AdSessionImpl session = nativeSession(true);
        AdSession events = AdSession.createSession(session);
        events.finish();
        assertTrue(session.isActive());
        List<String> published = session.getPublisher().published;
        assertEquals(Arrays.asList("start " + session.getId(), "impression"),
                published.subList(published.size() - 2, published.size()));
        // signalImpression publishes "loaded", and it is still accepted after the impression.
        events.signalImpression();
        assertEquals("loaded", published.get(published.size() - 1));
    }

    @Test
    public void refusesEventsTheSessionCannotTake() {
        assertEquals("AdSession is null", assertThrows(IllegalArgumentException.class,
                () -> AdSession.createSession(null)).getMessage());
        AdSessionImpl session = nativeSession(true);
        AdSession events = AdSession.createSession(session);
        // A session takes only one events object.
        assertThrows(IllegalStateException.class, () -> AdSession.createSession(session));
        assertEquals("AdSession is not started", assertThrows(IllegalStateException.class,
                events::signalImpression).getMessage());
        session.start();
        assertEquals("VastProperties is null", assertThrows(IllegalArgumentException.class,
                () -> events.loadVastProperties(null)).getMessage());
        session.finish();
        // After finish, neither event can go, and a new events object is refused with the finished
        // message.
        assertThrows(IllegalStateException.class, events::finish);
        assertThrows(IllegalStateException.class, events::signalImpression);
        assertEquals("AdSession is finished", assertThrows(IllegalStateException.class,
                () -> AdSession.createSession(session)).getMessage());

        // With the first flag false, both event calls fail even on a started session, and no
        // impression entry is published.
        AdSessionImpl scriptOwned = nativeSession(false);
        AdSession scriptEvents = AdSession.createSession(scriptOwned);
        scriptOwned.start();
        assertThrows(IllegalStateException.class, scriptEvents::finish);
        assertThrows(IllegalStateException.class, scriptEvents::signalImpression);
        assertEquals(0, scriptOwned.getPublisher().published.stream().filter(l -> l.startsWith("impression")).count());
    }
}
