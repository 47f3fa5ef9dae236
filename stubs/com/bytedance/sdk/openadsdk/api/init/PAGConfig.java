package com.bytedance.sdk.openadsdk.api.init;

/**
 * Stand-in for the Pangle SDK's start config: the Pangle app id and the start options.
 */
public class PAGConfig {
    private String appId;
    /**
     * The child-directed and multi-process settings are stored but never read here, while the
     * Pangle SDK applies them when it starts.
     */
    private int childDirected;
    private boolean debugLog;
    private boolean supportMultiProcess;

    public String getAppId() {
        return appId;
    }

    public boolean isDebugLog() {
        return debugLog;
    }

    public static class Builder {
        private final PAGConfig config = new PAGConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setChildDirected(int childDirected) {
            config.childDirected = childDirected;
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            config.debugLog = debugLog;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            config.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public PAGConfig build() {
            return config;
        }
    }
}
