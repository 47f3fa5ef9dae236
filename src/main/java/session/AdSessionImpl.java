/*
 * Holds the state of one measurement session and drives its publisher through the session
 * lifecycle. The constructor picks a web-view publisher for HTML and JAVASCRIPT contexts and a
 * native publisher otherwise, initializes it, registers the session and applies the configuration.
 * start, the loaded and impression sends and finish each take effect at most once, guarded by
 * boolean flags. After finish the publisher and media events are null, so calls that use the
 * publisher must not follow it. The ad view is held through a ViewRef, and giving this session an
 * ad view clears that same view from every other registered session.
 */
package session;

import internal.AdSessionRegistry;
import internal.DeviceVolumeObserver;
import internal.FriendlyObstruction;

import utils.Preconditions;

import weakref.ViewRef;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.measurement.sdk.adsession.AdSessionContextType;
import com.measurement.sdk.adsession.FriendlyObstructionPurpose;
import com.measurement.sdk.publisher.NativeSessionPublisher;
import com.measurement.sdk.publisher.SessionPublisher;
import com.measurement.sdk.publisher.WebViewSessionPublisher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AdSessionImpl extends AbstractAdSession {
    /**
     * Reasons must be one or more letters, digits or spaces; for example "Close button" passes,
     * while "close-button" fails on the hyphen.
     */
    public static final Pattern REASON_PATTERN = Pattern.compile("^[a-zA-Z0-9 ]+$");
    public final List<FriendlyObstruction> obstructions = new ArrayList<>();
    public final AdSessionContext adSessionContext;
    public final String sessionId;
    public SessionPublisher publisher;
    public ViewRef adViewRef;
    public boolean started = false;
    public boolean finished = false;
    public boolean loadedSent;
    public boolean impressionSent;
    public final AdSessionConfiguration configuration;
    public MediaEvents mediaEvents;

    /**
     * Creates a session for the given configuration and context
     *
     * @param configuration Configuration of the session
     */
    public AdSessionImpl(final AdSessionConfiguration configuration, final AdSessionContext adSessionContext) {
        this.configuration = configuration;
        this.adSessionContext = adSessionContext;
        sessionId = UUID.randomUUID().toString();
        // Gives adViewRef a value at once, so getAdView and finish can call through it before any
        // ad view is set.
        setAdView(null);

        if (adSessionContext.getContextType() == AdSessionContextType.HTML
                || adSessionContext.getContextType() == AdSessionContextType.JAVASCRIPT) {
            publisher = new WebViewSessionPublisher(adSessionContext.getWebView());
        } else {
            publisher = new NativeSessionPublisher(adSessionContext.getResourceMap(), adSessionContext.getScriptContent());
        }
        publisher.initialize();

        AdSessionRegistry.getInstance().addSession(this);

        publisher.applyConfiguration(configuration);
    }

    public static void checkView(View friendlyObstruction) {
        if (friendlyObstruction == null) {
            throw new IllegalArgumentException("FriendlyObstruction is null");
        }
    }

    public void sendLoaded(@NonNull JSONObject config) {
        checkLoadedNotSent();
        getPublisher().publishLoaded(config);
        loadedSent = true;
    }

    @Override
    public void start() {
        // Repeat calls return here, so the registry notification, the volume update and
        // startSession reach the publisher only once.
        if (started) {
            return;
        }
        started = true;

        AdSessionRegistry.getInstance().onSessionStarted(this);

        final float deviceVolume = DeviceVolumeObserver.getInstance().getDeviceVolume();
        publisher.setDeviceVolume(deviceVolume);
        publisher.startSession(this, adSessionContext);
    }

    @Override
    public void changeAdView(final View adView) {
        // Changes after finish are ignored without error, but a null view on an unfinished session
        // throws.
        if (finished) {
            return;
        }
        Preconditions.checkNotNull(adView, "AdView is null");
        // This is an identity check: passing the current ad view again skips the publisher
        // notification and the cross-session clearing.
        if (getAdView() == adView) {
            return;
        }

        setAdView(adView);
        getPublisher().onAdViewChanged();
        // An ad view belongs to one session, so any other registered session holding this same
        // view instance has its reference cleared.
        clearOtherSessionViews(adView);
    }

    @Override
    public void addFriendlyObstruction(View friendlyObstruction, FriendlyObstructionPurpose friendlyObstructionPurpose,
                                       @Nullable String reason) {
        if (finished) {
            return;
        }
        checkView(friendlyObstruction);

        // The reason is checked before the duplicate lookup, so a bad reason throws even for a
        // view already added; a duplicate view keeps its first purpose and reason.
        validateReason(reason);
        if (findObstruction(friendlyObstruction) != null) {
            return;
        }

        obstructions.add(new FriendlyObstruction(friendlyObstruction,
                friendlyObstructionPurpose, reason));
    }

    @Override
    public String getId() {
        return sessionId;
    }

    @Override
    public void finish() {
        if (finished) {
            return;
        }
        // Cleanup runs before finished is set because clearObstructions returns early once
        // finished is true; in the other order the obstruction list would stay filled.
        adViewRef.clear();
        clearObstructions();
        finished = true;

        getPublisher().finishSession();

        AdSessionRegistry.getInstance().onSessionFinished(this);

        // The publisher is released only after the registry has been told the session finished.
        getPublisher().release();

        // After finishing, getPublisher returns null and media events are gone.
        publisher = null;
        mediaEvents = null;
    }

    public final void validateReason(String reason) {
        if (reason == null) {
            return;
        }

        // A null reason is allowed, but a 51-character reason throws here even if every character
        // would match the pattern.
        if (reason.length() > 50) {
            throw new IllegalArgumentException(
                    "FriendlyObstruction has detailed reason over 50 characters in length");
        }

        if (!REASON_PATTERN.matcher(reason).matches()) {
            throw new IllegalArgumentException(
                    "FriendlyObstruction has detailed reason that contains characters not in "
                            + "[a-z][A-Z][0-9] or space");
        }
    }

    /**
     * Does nothing without media events; a ViewRef that returns null is skipped, so the list
     * passed on can be shorter than mediaViewRefs.
     */
    public void updateMediaViews(List<ViewRef> mediaViewRefs) {
        if (hasMediaEvents()) {
            List<View> views = new ArrayList<>();
            for (ViewRef viewRef : mediaViewRefs) {
                View view = viewRef.get();
                if (view != null) {
                    views.add(view);
                }
            }
            mediaEvents.setMediaViews(sessionId, views);
        }
    }

    public final FriendlyObstruction findObstruction(View obstruction) {
        for (FriendlyObstruction data : obstructions) {
            // Compares by identity against the view each ViewRef holds now; returns null when none
            // matches.
            if (data.getViewRef().get() == obstruction) {
                return data;
            }
        }
        return null;
    }

    public void clearObstructions() {
        if (finished) {
            return;
        }

        obstructions.clear();
    }

    public List<FriendlyObstruction> getObstructions() {
        return obstructions;
    }

    public final void setAdView(View adView) {
        adViewRef = new ViewRef(adView);
    }

    public final void clearOtherSessionViews(View adView) {
        Collection<AdSessionImpl> sessions = AdSessionRegistry.getInstance()
                .getSessions();
        if (sessions == null || sessions.isEmpty()) {
            return;
        }

        for (AdSessionImpl session : sessions) {
            // Only other sessions holding the exact same view instance lose it; this session keeps
            // its own reference.
            if (session == this || session.getAdView() != adView) {
                continue;
            }
            session.adViewRef.clear();
        }
    }

    public boolean hasMediaEvents() {
        return this.mediaEvents != null;
    }

    public void sendLoadedWithoutData() {
        checkLoadedNotSent();
        getPublisher().publishLoadedWithoutData();
        loadedSent = true;
    }

    /**
     * A second call throws IllegalStateException; the flag is set only after publishImpression
     * returns, so a publish that throws leaves it clear.
     */
    public void sendImpression() {
        checkImpressionNotSent();
        getPublisher().publishImpression();
        impressionSent = true;
    }

    public SessionPublisher getPublisher() {
        return publisher;
    }

    public boolean isNativeImpressionOwner() {
        return configuration.isNativeImpressionOwner();
    }

    /**
     * True only between start and finish: a session that was never started is inactive, and so is
     * one that has finished.
     */
    public boolean isActive() {
        return started && !finished;
    }

    public View getAdView() {
        return adViewRef.get();
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    public final void checkLoadedNotSent() {
        if (loadedSent) {
            throw new IllegalStateException("Loaded event can only be sent once");
        }
    }

    public final void checkImpressionNotSent() {
        if (impressionSent) {
            throw new IllegalStateException("Impression event can only be sent once");
        }
    }

    public boolean isNativeMediaEventsOwner() {
        return configuration.isNativeMediaEventsOwner();
    }
}
