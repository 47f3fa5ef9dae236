package com.measurement.sdk.adsession;

/**
 * Stand-in for the measurement SDK's (com.measurement.sdk, an Open Measurement SDK under another
 * name) context type: where a session's ad lives.
 */
public enum AdSessionContextType {
    HTML,
    JAVASCRIPT,
    NATIVE
}
