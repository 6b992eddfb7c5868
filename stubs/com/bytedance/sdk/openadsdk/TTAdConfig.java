// Stand-in for the Pangle ad SDK configuration (app id, name, privacy controller).
package com.bytedance.sdk.openadsdk;

/**
 * The builder fills one config with the app id, name and privacy controller, and build() returns
 * that same object.
 */
public class TTAdConfig {
    public String appId;
    public String appName;
    public TTCustomController customController;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder customController(TTCustomController controller) {
            config.customController = controller;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
