/*
 * Drives AdSessionImpl through its life against the shared AdSessionRegistry. A session joins the
 * registry's sessions when built and its active sessions when started. finish removes it from both
 * and drops the publisher, ad view, obstructions and media events. The publisher's published list
 * records calls in order, so one comparison checks the whole sequence. Other tests cover view and
 * reason rules, one session per ad view, and when media events may attach.
 */
package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.measurement.sdk.adsession.FriendlyObstructionPurpose;
import com.measurement.sdk.publisher.SessionPublisher;
import com.measurement.sdk.publisher.WebViewSessionPublisher;

import internal.AdSessionRegistry;
import internal.DeviceVolumeObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import weakref.ViewRef;

@RunWith(RobolectricTestRunner.class)
public class AdSessionImplTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The registry is a singleton shared by all tests; finishAll finishes each session left in it,
     * and finish removes a session from the registry.
     */
    private final AdSessionRegistry registry = AdSessionRegistry.getInstance();

    /**
     * Builds an HTML session around a fresh WebView. nativeMedia is the configuration's second
     * flag, and media events can attach only when it is true.
     */
    static AdSessionImpl htmlSession(Context context, boolean nativeMedia) {
        AdSessionContext html = AdSessionContext.createHtmlContext(new Partner("app", "1.0"), new WebView(context), null, null);
        return new AdSessionImpl(new AdSessionConfiguration(true, nativeMedia), html);
    }

    @After
    public void finishAll() {
        for (AdSessionImpl session : registry.getSessions()) {
            session.finish();
        }
    }

    @Test
    public void runsASessionFromStartToFinish() {
        AdSessionImpl session = htmlSession(app, true);
        SessionPublisher publisher = session.getPublisher();
        assertTrue(publisher instanceof WebViewSessionPublisher);
        assertTrue(registry.getSessions().contains(session));
        assertFalse(registry.getActiveSessions().contains(session));

        // Starting twice is tolerated, and the expected log holds a single start entry.
        session.start();
        session.start();
        assertTrue(session.isActive());
        assertTrue(registry.getActiveSessions().contains(session));
        View ad = new View(app);
        // Setting the same ad view twice publishes "ad view" only once.
        session.changeAdView(ad);
        session.changeAdView(ad);
        assertSame(ad, session.getAdView());
        View close = new View(app);
        session.addFriendlyObstruction(close, FriendlyObstructionPurpose.CLOSE_AD, "Close button");
        // A second add for the same view is ignored and keeps the first reason.
        session.addFriendlyObstruction(close, FriendlyObstructionPurpose.OTHER, null);
        assertEquals(1, session.getObstructions().size());
        assertEquals("Close button", session.getObstructions().get(0).reason);
        MediaEvents.createMediaEvents(session);
        View media = new View(app);
        // A ViewRef whose view was cleared is dropped, so only the live media view reaches the
        // publisher and the logged count is 1.
        ViewRef cleared = new ViewRef(new View(app));
        cleared.clear();
        session.updateMediaViews(Arrays.asList(new ViewRef(media), cleared));
        assertEquals(Collections.singletonList(media), publisher.mediaViews);

        session.finish();
        String id = session.getId();
        // The first three entries come before any of the test's own events, and the volume entry
        // carries the device volume. The repeated calls above add nothing.
        assertEquals(Arrays.asList("initialize", "configuration", "volume " + DeviceVolumeObserver.getInstance().getDeviceVolume(),
                "start " + id, "ad view", "media views " + id + " 1", "finish", "release"), publisher.published);
        assertFalse(session.isActive());
        assertFalse(registry.getSessions().contains(session));
        assertFalse(registry.getActiveSessions().contains(session));
        assertNull(session.getPublisher());
        assertNull(session.getAdView());
        assertTrue(session.getObstructions().isEmpty());
        assertFalse(session.hasMediaEvents());
        // A finished session ignores further views.
        session.changeAdView(null);
        session.addFriendlyObstruction(close, FriendlyObstructionPurpose.OTHER, "late");
        assertTrue(session.getObstructions().isEmpty());
    }

    @Test
    public void refusesBadViewsAndReasons() {
        AdSessionImpl session = htmlSession(app, false);
        View view = new View(app);
        String fifty = new String(new char[50]).replace('\0', 'a');
        session.addFriendlyObstruction(view, FriendlyObstructionPurpose.OTHER, fifty);
        assertRefused("AdView is null", () -> session.changeAdView(null));
        assertRefused("FriendlyObstruction is null",
                () -> session.addFriendlyObstruction(null, FriendlyObstructionPurpose.OTHER, null));
        assertRefused("FriendlyObstruction has detailed reason over 50 characters in length",
                () -> session.addFriendlyObstruction(new View(app), FriendlyObstructionPurpose.OTHER, fifty + "a"));
        String characters = "FriendlyObstruction has detailed reason that contains characters not in [a-z][A-Z][0-9] or space";
        assertRefused(characters, () -> session.addFriendlyObstruction(new View(app), FriendlyObstructionPurpose.OTHER, "close!"));
        // The view already added is passed with an empty reason and still gets the character
        // error, so the reason is checked before the duplicate-view rule.
        assertRefused(characters, () -> session.addFriendlyObstruction(view, FriendlyObstructionPurpose.OTHER, ""));
        assertEquals(1, session.getObstructions().size());
    }

    @Test
    public void anAdViewBelongsToOneSession() {
        AdSessionImpl first = htmlSession(app, false);
        AdSessionImpl second = htmlSession(app, false);
        View ad = new View(app);
        first.changeAdView(ad);
        // Giving the ad view to a second session takes it away from the first.
        second.changeAdView(ad);
        assertNull(first.getAdView());
        assertSame(ad, second.getAdView());
    }

    @Test
    public void mediaViewsGoOnlyThroughAttachedMediaEvents() {
        AdSessionImpl session = htmlSession(app, true);
        // Before media events are attached, updateMediaViews leaves the publisher's media views
        // unset.
        session.updateMediaViews(Collections.singletonList(new ViewRef(new View(app))));
        assertNull(session.getPublisher().mediaViews);
        MediaEvents.createMediaEvents(session);
        // Media events attach once per session, only when the second flag is true, and not after
        // finish.
        assertThrows(IllegalStateException.class, () -> MediaEvents.createMediaEvents(session));
        assertThrows(IllegalStateException.class, () -> MediaEvents.createMediaEvents(htmlSession(app, false)));
        session.finish();
        assertThrows(IllegalStateException.class, () -> MediaEvents.createMediaEvents(session));
    }

    private static void assertRefused(String message, org.junit.function.ThrowingRunnable call) {
        assertEquals(message, assertThrows(IllegalArgumentException.class, call).getMessage());
    }
}
