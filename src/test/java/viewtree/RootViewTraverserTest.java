/*
 * Checks which window roots the traverser gathers from the ad sessions in the registry. Each test
 * window is a resumed Robolectric activity whose root view gets a chosen z. Sessions are then
 * bound to views in those windows, and the test compares the collected roots, the children handed
 * to a callback and the empty-view attributes with fixed expectations.
 */
package viewtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import internal.AdSessionRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import session.AdSessionConfiguration;
import session.AdSessionContext;
import session.AdSessionImpl;
import session.Partner;

@RunWith(RobolectricTestRunner.class)
public class RootViewTraverserTest {

    @After
    public void finishAll() {
        // The registry is reached through a singleton and outlives the test, so every session it
        // lists is finished afterwards.
        for (AdSessionImpl session : AdSessionRegistry.getInstance().getSessions()) {
            session.finish();
        }
    }

    /** A shown activity holding the given number of views. */
    private static List<View> viewsInWindow(int count, float z) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View view = new View(activity);
            content.addView(view);
            views.add(view);
        }
        // Every added view shares this one root, so setting its z places the whole window against
        // the other test windows.
        content.getRootView().setZ(z);
        return views;
    }

    private static AdSessionImpl session(View adView, boolean start) {
        AdSessionContext context = AdSessionContext.createHtmlContext(new Partner("app", "1.0"),
                new android.webkit.WebView(adView.getContext()), null, null);
        AdSessionImpl session = new AdSessionImpl(new AdSessionConfiguration(true, false), context);
        session.changeAdView(adView);
        if (start) {
            // A session that is never started stands for an idle one, whose root the test expects
            // to be skipped.
            session.start();
        }
        return session;
    }

    @Test
    public void collectsEachVisibleRootOfActiveSessionsOnceByZ() {
        List<View> high = viewsInWindow(2, 2f);
        List<View> low = viewsInWindow(1, 1f);
        List<View> hidden = viewsInWindow(1, 0f);
        List<View> idle = viewsInWindow(1, 0f);
        session(high.get(0), true);
        session(high.get(1), true);
        session(low.get(0), true);
        hidden.get(0).setVisibility(View.INVISIBLE);
        session(hidden.get(0), true);
        session(idle.get(0), false);
        // A started session on a view that is in no window: its root is the view itself, and the
        // test expects nothing from it.
        session(new View(idle.get(0).getContext()), true);

        // Each qualifying window appears once, lowest z first (1 before 2). High holds two active
        // sessions but appears once, and hidden (invisible ad view), idle (not started) and the
        // detached view add nothing.
        List<View> expected = Arrays.asList(low.get(0).getRootView(), high.get(0).getRootView());
        RootViewTraverser traverser = new RootViewTraverser(null);
        assertEquals(expected, traverser.collectRootViews());

        List<View> walked = new ArrayList<>();
        ViewProcessor delegate = new RootViewTraverser(null);
        JSONObject info = new JSONObject();
        // With a delegate, iterateChildren hands each collected root to the callback in the same
        // order. It passes the delegate as the processor and the caller's JSON as the parent info.
        new RootViewTraverser(delegate).iterateChildren(null, info, (child, processor, parentInfo, isStop) -> {
            assertSame(delegate, processor);
            assertSame(info, parentInfo);
            walked.add(child);
        }, true, false);
        assertEquals(expected, walked);
        // For a null view the traverser reports a zero-size frame at the origin.
        assertEquals("{\"x\":0,\"y\":0,\"width\":0,\"height\":0}", traverser.getAttributes(null).toString());
    }
}
