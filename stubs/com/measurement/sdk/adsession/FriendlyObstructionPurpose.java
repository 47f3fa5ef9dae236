package com.measurement.sdk.adsession;

/**
 * Stand-in for the measurement SDK's (com.measurement.sdk) friendly obstruction purposes.
 */
public enum FriendlyObstructionPurpose {
    VIDEO_CONTROLS,
    CLOSE_AD,
    NOT_VISIBLE,
    OTHER
}
