/*
 * Every method here only stores its argument and appends one line to published; nothing reaches a
 * web view or a script. A caller can read that list to check the order of calls, for example
 * "initialize", "configuration", "events", "start" plus the session id, then "loaded" and
 * "impression".
 */
package com.measurement.sdk.publisher;

import android.view.View;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import session.AdSession;
import session.AdSessionConfiguration;
import session.AdSessionContext;
import session.AdSessionImpl;

/**
 * Stand-in for the measurement SDK's (com.measurement.sdk) session state publisher, which would
 * pass a session's state to the measurement script. It records what it is given: each call as a
 * line in {@link #published}, and the objects handed to it.
 */
public abstract class SessionPublisher {
    public final List<String> published = Collections.synchronizedList(new ArrayList<>());
    public AdSessionConfiguration configuration;
    public AdSession events;
    public AdSessionImpl session;
    public AdSessionContext sessionContext;
    public JSONObject loadedData;
    public List<View> mediaViews;
    public float deviceVolume = -1f;

    public void initialize() {
        published.add("initialize");
    }

    public void applyConfiguration(AdSessionConfiguration configuration) {
        this.configuration = configuration;
        published.add("configuration");
    }

    public void registerEvents(AdSession events) {
        this.events = events;
        published.add("events");
    }

    public void setDeviceVolume(float volume) {
        deviceVolume = volume;
        published.add("volume " + volume);
    }

    public void startSession(AdSessionImpl session, AdSessionContext sessionContext) {
        this.session = session;
        this.sessionContext = sessionContext;
        published.add("start " + session.getId());
    }

    public void publishLoaded(JSONObject data) {
        loadedData = data;
        published.add("loaded " + data);
    }

    public void publishLoadedWithoutData() {
        published.add("loaded");
    }

    public void publishImpression() {
        published.add("impression");
    }

    public void publishMediaViews(String sessionId, List<View> views) {
        mediaViews = new ArrayList<>(views);
        published.add("media views " + sessionId + " " + views.size());
    }

    public void onAdViewChanged() {
        published.add("ad view");
    }

    public void finishSession() {
        published.add("finish");
    }

    public void release() {
        published.add("release");
    }
}
