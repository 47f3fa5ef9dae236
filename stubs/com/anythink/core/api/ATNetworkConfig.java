package com.anythink.core.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for TopOn's network config: the init configs of the networks to start with the SDK.
 */
public class ATNetworkConfig {
    final List<ATInitConfig> initConfigs = new ArrayList<>();

    public static class Builder {
        private final ATNetworkConfig config = new ATNetworkConfig();

        public Builder withInitConfigList(List<ATInitConfig> configs) {
            config.initConfigs.addAll(configs);
            return this;
        }

        public ATNetworkConfig build() {
            return config;
        }
    }
}
