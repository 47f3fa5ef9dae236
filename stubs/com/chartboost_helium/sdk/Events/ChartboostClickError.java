package com.chartboost_helium.sdk.Events;

/**
 * Stand-in for the web-view ad SDK's click error (com.chartboost_helium.sdk, an outside SDK); only
 * its type is used.
 */
public final class ChartboostClickError {
}
