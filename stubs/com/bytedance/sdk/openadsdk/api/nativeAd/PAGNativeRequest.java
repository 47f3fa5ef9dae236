package com.bytedance.sdk.openadsdk.api.nativeAd;

/**
 * Stand-in for the Pangle native request (no options are used).
 */
public class PAGNativeRequest {
}
