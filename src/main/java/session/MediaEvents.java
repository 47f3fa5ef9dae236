/*
 * Builds the media-events object of an ad session once checks on that session pass, links it to
 * the session, and forwards lists of media views to the session's publisher.
 */
package session;

import android.view.View;

import utils.Preconditions;

import java.util.List;

/**
 * Media events of one session, attached to it by createMediaEvents; they pass the session's media
 * views to its publisher.
 */
public final class MediaEvents {
    public final AdSessionImpl adSession;

    public MediaEvents(AdSessionImpl adSession) {
        this.adSession = adSession;
    }

    public static MediaEvents createMediaEvents(AbstractAdSession adSession) {
        // A session that is not an AdSessionImpl fails here with ClassCastException, while null
        // passes the cast and is rejected by the check below.
        AdSessionImpl internalSession = (AdSessionImpl) adSession;

        Preconditions.checkNotNull(adSession, "AdSession is null");
        Preconditions.verifyMediaEventsOwner(internalSession);
        Preconditions.verifySessionActive(internalSession);
        Preconditions.verifyMediaEventsCreatable(internalSession);

        MediaEvents mediaEvents = new MediaEvents(internalSession);
        internalSession.mediaEvents = mediaEvents;
        return mediaEvents;
    }

    public void setMediaViews(String sessionId, List<View> views) {
        adSession.getPublisher().publishMediaViews(sessionId, views);
    }
}
