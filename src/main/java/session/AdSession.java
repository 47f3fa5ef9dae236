/*
 * Wraps an AdSessionImpl as the public event API. createSession checks that the session can take
 * events and is active, then registers the wrapper with the session's publisher. Each event method
 * checks session state and event ownership before handing a loaded or impression event to the
 * implementation.
 */
package session;

import utils.Preconditions;

import androidx.annotation.NonNull;

public final class AdSession {
    public final AdSessionImpl internalSession;

    public AdSession(AdSessionImpl session) {
        internalSession = session;
    }

    public static AdSession createSession(AbstractAdSession adSession) {
        AdSessionImpl internalSession = (AdSessionImpl) adSession;

        Preconditions.checkNotNull(adSession, "AdSession is null");
        Preconditions.verifyEventsCreatable(internalSession);
        Preconditions.verifySessionActive(internalSession);

        AdSession session = new AdSession(internalSession);
        internalSession.getPublisher().registerEvents(session);

        return session;
    }

    public void finish() {
        Preconditions.verifySessionActive(internalSession);
        Preconditions.verifyEventOwner(internalSession);
        // If the session has not started, it is started here and any start failure is swallowed;
        // the impression is sent only if the session is active afterwards.
        if (!internalSession.isActive()) {
            try {
                internalSession.start();
            } catch (Exception ignored) {
            }
        }
        if (internalSession.isActive()) {
            internalSession.sendImpression();
        }
    }

    public void loadVastProperties(@NonNull media.VastProperties vastProperties) {
        Preconditions.checkNotNull(vastProperties, "VastProperties is null");
        Preconditions.verifySessionLoadable(internalSession);
        Preconditions.verifyEventOwner(internalSession);

        internalSession.sendLoaded(vastProperties.toJson());
    }

    public void signalImpression() {
        Preconditions.verifySessionLoadable(internalSession);
        Preconditions.verifyEventOwner(internalSession);

        // This shares the once-only loaded flag with loadVastProperties, so calling both makes the
        // second call throw IllegalStateException.
        internalSession.sendLoadedWithoutData();
    }
}
