package com.bytedance.sdk.openadsdk.api.interstitial;

/**
 * Stand-in for the Pangle interstitial request (no options are used).
 */
public class PAGInterstitialRequest {
}
