package com.bytedance.sdk.openadsdk.api.reward;

/**
 * Stand-in for the Pangle rewarded request (no options are used).
 */
public class PAGRewardedRequest {
}
