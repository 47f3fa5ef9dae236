package com.chartboost_helium.sdk;

/**
 * Stand-in for a part of the web-view ad SDK (com.chartboost_helium.sdk, an outside SDK) that the
 * managers only hand on to the impression; no members are used.
 */
public class OooO0OO_2 {
}
