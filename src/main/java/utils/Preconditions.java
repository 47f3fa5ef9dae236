package utils;

import session.AdSessionImpl;

/**
 * Argument and state checks of the measurement SDK: a bad argument throws
 * IllegalArgumentException, a call the session's state does not allow throws IllegalStateException.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkMaxLength(String value, int maxLength, String message) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException(message);
        }
    }

    /** A session takes one events object; a finished session has no publisher and is left to verifySessionActive. */
    public static void verifyEventsCreatable(AdSessionImpl session) {
        if (session.getPublisher() != null && session.getPublisher().events != null) {
            throw new IllegalStateException("AdSession already has an events object");
        }
    }

    /** Refuses a finished session only; one not yet started passes. */
    public static void verifySessionActive(AdSessionImpl session) {
        if (session.isFinished()) {
            throw new IllegalStateException("AdSession is finished");
        }
    }

    public static void verifyEventOwner(AdSessionImpl session) {
        if (!session.isNativeImpressionOwner()) {
            throw new IllegalStateException("Impression and loaded events are not expected from the native side");
        }
    }

    /** Loaded can be published only to a session that is started and not finished. */
    public static void verifySessionLoadable(AdSessionImpl session) {
        verifySessionActive(session);
        if (!session.isStarted()) {
            throw new IllegalStateException("AdSession is not started");
        }
    }

    public static void verifyMediaEventsOwner(AdSessionImpl session) {
        if (!session.isNativeMediaEventsOwner()) {
            throw new IllegalStateException("Media events are not expected from the native side");
        }
    }

    public static void verifyMediaEventsCreatable(AdSessionImpl session) {
        if (session.hasMediaEvents()) {
            throw new IllegalStateException("AdSession already has media events");
        }
    }
}
