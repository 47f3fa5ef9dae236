package com.bytedance.sdk.openadsdk.api.open;

/**
 * Stand-in for the Pangle app-open (splash) request (no options are used).
 */
public class PAGAppOpenRequest {
}
