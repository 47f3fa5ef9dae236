/*
 * Singleton with two lists guarded by the instance lock. A session joins the first on addSession
 * and the second on onSessionStarted, and onSessionFinished removes it from both. Getters return
 * read-only copies, so callers can iterate while sessions change.
 */
package internal;

import session.AdSessionImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * All sessions not yet finished, and among them the started (active) ones, in creation and start
 * order.
 */
public final class AdSessionRegistry {
    private static final AdSessionRegistry INSTANCE = new AdSessionRegistry();

    private final List<AdSessionImpl> sessions = new ArrayList<>();
    private final List<AdSessionImpl> activeSessions = new ArrayList<>();

    private AdSessionRegistry() {
    }

    public static AdSessionRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void addSession(AdSessionImpl session) {
        sessions.add(session);
    }

    public synchronized void onSessionStarted(AdSessionImpl session) {
        // A second start of the same session adds it again; each finish removes one occurrence per
        // list.
        activeSessions.add(session);
    }

    public synchronized void onSessionFinished(AdSessionImpl session) {
        sessions.remove(session);
        activeSessions.remove(session);
    }

    public synchronized Collection<AdSessionImpl> getSessions() {
        return Collections.unmodifiableList(new ArrayList<>(sessions));
    }

    public synchronized Collection<AdSessionImpl> getActiveSessions() {
        return Collections.unmodifiableList(new ArrayList<>(activeSessions));
    }
}
