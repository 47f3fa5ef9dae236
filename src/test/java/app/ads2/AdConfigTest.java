/*
 * Checks how AdConfig picks random ad classes from its four static lists. A pick made while the
 * lists are empty fills them and returns the first class registered for that kind. Later picks
 * return members of the filled lists without adding to them.
 */
package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AdConfigTest {
    /**
     * Empties all four static lists, because they outlive a single test and any earlier pick would
     * have filled them.
     */
    private static void clear() {
        AdConfig.feedClasses.clear();
        AdConfig.splashClasses.clear();
        AdConfig.templateClasses.clear();
        AdConfig.fullScreenClasses.clear();
    }

    @Test
    public void firstPickOnEmptyListsIsTheFirstClassRegisteredThenRandomFromTheList() {
        clear();
        assertEquals(me.FV.class, AdConfig.randomFeedClass());
        clear();
        assertEquals(tg.BI.class, AdConfig.randomSplashClass());
        clear();
        assertEquals(la.UT.class, AdConfig.randomTemplateClass());
        clear();
        assertEquals(tg.BG.class, AdConfig.randomFullScreenClass());
        // that first call filled all four lists once; the next picks from them and adds nothing
        assertTrue(AdConfig.feedClasses.contains(AdConfig.randomFeedClass()));
        assertTrue(AdConfig.splashClasses.contains(AdConfig.randomSplashClass()));
        assertTrue(AdConfig.templateClasses.contains(AdConfig.randomTemplateClass()));
        assertEquals(11, AdConfig.feedClasses.size());
        assertEquals(5, AdConfig.splashClasses.size());
        assertEquals(19, AdConfig.templateClasses.size());
        assertEquals(6, AdConfig.fullScreenClasses.size());
    }
}
