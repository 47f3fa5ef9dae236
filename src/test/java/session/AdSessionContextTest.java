/*
 * Checks the two AdSessionContext factories. createHtmlContext keeps the given WebView and has no
 * script or resources. createNativeContext keeps the script and verification resources and has no
 * WebView. Both accept custom reference data of exactly 256 characters and refuse 257. Each
 * missing required argument is refused with its own IllegalArgumentException message.
 */
package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.measurement.sdk.adsession.AdSessionContextType;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdSessionContextTest {
    /**
     * One partner and one verification resource are shared by every context built in these tests.
     */
    private final Partner partner = new Partner("app", "1.0");
    private final VerificationScriptResource resource = new VerificationScriptResource("vendor", "https://v/s.js", "p=1");

    @Test
    public void createsHtmlAndNativeContexts() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        AdSessionContext html = AdSessionContext.createHtmlContext(partner, webView, null, "ref");
        assertEquals(AdSessionContextType.HTML, html.getContextType());
        assertSame(webView, html.getWebView());
        assertTrue(html.getResourceMap().isEmpty());
        assertNull(html.getScriptContent());

        // The list holds the same resource twice. Both getResources and getResourceMap still
        // report two entries, so duplicates are not collapsed.
        List<VerificationScriptResource> resources = new ArrayList<>(Arrays.asList(resource, resource));
        AdSessionContext ad = AdSessionContext.createNativeContext(partner, "script", resources, "data", null);
        // Clearing the caller's list after creation does not change the context's two resources,
        // so the context does not depend on that list.
        resources.clear();
        assertEquals(AdSessionContextType.NATIVE, ad.getContextType());
        assertNull(ad.getWebView());
        assertEquals("script", ad.getScriptContent());
        assertEquals(2, ad.getResources().size());
        assertEquals(2, ad.getResourceMap().size());
    }

    @Test
    public void refusesNullArgumentsAndReferenceDataOver256() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        List<VerificationScriptResource> resources = Arrays.asList(resource);
        // Builds a 256-character string: new char[256] holds NUL characters, and each is replaced
        // by 'r'.
        String longest = new String(new char[256]).replace('\0', 'r');
        assertEquals(longest, AdSessionContext.createHtmlContext(partner, webView, null, longest).getCustomReferenceData());
        assertEquals(longest, AdSessionContext.createNativeContext(partner, "s", resources, null, longest).getCustomReferenceData());

        // Each refused call breaks exactly one rule, so every expected message ties to one check.
        assertRefused("Partner is null", () -> AdSessionContext.createHtmlContext(null, webView, null, null));
        assertRefused("WebView is null", () -> AdSessionContext.createHtmlContext(partner, null, null, null));
        assertRefused("CustomReferenceData is greater than 256 characters",
                () -> AdSessionContext.createHtmlContext(partner, webView, null, longest + "r"));
        assertRefused("Partner is null", () -> AdSessionContext.createNativeContext(null, "s", resources, null, null));
        assertRefused("OM SDK JS script content is null",
                () -> AdSessionContext.createNativeContext(partner, null, resources, null, null));
        assertRefused("VerificationScriptResources is null",
                () -> AdSessionContext.createNativeContext(partner, "s", null, null, null));
        assertRefused("CustomReferenceData is greater than 256 characters",
                () -> AdSessionContext.createNativeContext(partner, "s", resources, null, longest + "r"));
    }

    /**
     * Runs the call, requires an IllegalArgumentException and compares its message exactly.
     */
    private static void assertRefused(String message, ThrowingRunnable call) {
        assertEquals(message, assertThrows(IllegalArgumentException.class, call).getMessage());
    }
}
