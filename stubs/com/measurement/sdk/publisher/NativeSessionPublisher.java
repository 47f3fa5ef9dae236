package com.measurement.sdk.publisher;

import java.util.HashMap;
import java.util.Map;

import session.VerificationScriptResource;

/**
 * Stand-in for the measurement SDK's (com.measurement.sdk) publisher of a native ad, which would
 * run the SDK script with the verification resources; it keeps both and records as its base does.
 */
public class NativeSessionPublisher extends SessionPublisher {
    public final Map<String, VerificationScriptResource> resources;
    public final String script;

    public NativeSessionPublisher(Map<String, VerificationScriptResource> resources, String script) {
        this.resources = new HashMap<>(resources);
        this.script = script;
    }
}
