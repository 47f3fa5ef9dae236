package session;

import utils.Preconditions;

import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.measurement.sdk.adsession.AdSessionContextType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Immutable after construction. An HTML context carries a web view only; a native context carries
 * script content and resources.
 */
public final class AdSessionContext {
    public final List<VerificationScriptResource> resources;
    public final Map<String, VerificationScriptResource> resourceMap;
    public final Partner partner;
    public final WebView webView;
    public final String scriptContent;
    @Nullable
    public final String optionalData;
    public final String customReferenceData;
    public final AdSessionContextType contextType;

    /**
     * Creates a context of the given type
     *
     * @param partner             Partner that creates the context
     * @param resources           List of VerificationScriptResource objects
     * @param customReferenceData Customer defined string
     */
    public AdSessionContext(Partner partner, WebView webView, String scriptContent, List<VerificationScriptResource> resources,
                            @Nullable String optionalData, final String customReferenceData, final AdSessionContextType contextType) {

        // The caller's list is copied, so later changes to it are not seen here. A null list
        // leaves both collections empty.
        this.resources = new ArrayList<>();
        resourceMap = new HashMap<>();
        this.partner = partner;
        this.webView = webView;
        this.scriptContent = scriptContent;
        this.contextType = contextType;

        if (resources != null) {
            this.resources.addAll(resources);

            for (VerificationScriptResource resource : resources) {
                // Each resource gets a fresh random key, so equal resources still get separate
                // entries. Keys differ between contexts, and the map does not keep list order.
                resourceMap.put(UUID.randomUUID().toString(), resource);
            }
        }

        this.optionalData = optionalData;
        this.customReferenceData = customReferenceData;
    }

    /**
     * Validates input parameters and creates a new HTML context for the given web view
     *
     * @param partner             Partner that creates the context
     * @param webView             Web view the session is bound to
     * @param optionalData        Optional data (Optional)
     * @param customReferenceData Customer defined string up to 256 characters
     * @return New AdSessionContext
     */
    public static AdSessionContext createHtmlContext(final Partner partner,
                                                     final WebView webView,
                                                     @Nullable final String optionalData,
                                                     final String customReferenceData) {

        Preconditions.checkNotNull(partner, "Partner is null");
        Preconditions.checkNotNull(webView, "WebView is null");

        // Null skips the length check; otherwise the limit is 256 characters.
        if (customReferenceData != null) {
            Preconditions.checkMaxLength(customReferenceData, 256,
                    "CustomReferenceData is greater than 256 characters");
        }

        // With null resources, an HTML context has an empty resource map and no script content.
        return new AdSessionContext(partner, webView, null, null, optionalData, customReferenceData,
                AdSessionContextType.HTML);
    }

    /**
     * Validates input parameters and creates a new native context for the given script content and resources
     *
     * @param partner             Partner that creates the context
     * @param scriptContent       Content of the javascript
     * @param resources           List of verification script resources
     * @param optionalData        Optional data (Optional)
     * @param customReferenceData Customer defined string up to 256 characters
     * @return New AdSessionContext
     */
    public static AdSessionContext createNativeContext(final Partner partner,
                                                       final String scriptContent,
                                                       final List<VerificationScriptResource> resources,
                                                       @Nullable final String optionalData,
                                                       final String customReferenceData) {

        Preconditions.checkNotNull(partner, "Partner is null");
        // Script content and resources are required because the native publisher is built from
        // them.
        Preconditions.checkNotNull(scriptContent, "OM SDK JS script content is null");
        Preconditions.checkNotNull(resources, "VerificationScriptResources is null");

        if (customReferenceData != null) {
            Preconditions.checkMaxLength(customReferenceData, 256,
                    "CustomReferenceData is greater than 256 characters");
        }

        return new AdSessionContext(partner, null, scriptContent, resources, optionalData, customReferenceData,
                AdSessionContextType.NATIVE);
    }

    public String getScriptContent() {
        return scriptContent;
    }

    public Partner getPartner() {
        return partner;
    }

    /**
     * @return unmodifiable list of verification script resources
     */
    public List<VerificationScriptResource> getResources() {
        return Collections.unmodifiableList(resources); // Return an unmodifiable view of this list
    }

    public WebView getWebView() {
        return webView;
    }

    public Map<String, VerificationScriptResource> getResourceMap() {
        // An unmodifiable view, so the publisher cannot alter this context's keys.
        return Collections.unmodifiableMap(resourceMap);
    }

    @Nullable
    public String getOptionalData() {
        return optionalData;
    }

    public String getCustomReferenceData() {
        return customReferenceData;
    }

    public AdSessionContextType getContextType() {
        return contextType;
    }
}
