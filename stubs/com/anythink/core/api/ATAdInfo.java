package com.anythink.core.api;

/**
 * Stand-in for TopOn's ad info: the placement and the price the ad was won at.
 */
public class ATAdInfo {
    private final String placementId;
    private final double ecpm;

    public ATAdInfo(String placementId, double ecpm) {
        this.placementId = placementId;
        this.ecpm = ecpm;
    }

    public String getTopOnPlacementId() {
        return placementId;
    }

    public double getEcpm() {
        return ecpm;
    }
}
