// Stand-in for the Tencent COS client configuration (region, https).
package com.tencent.cos.xml;

/**
 * Keeps the region and https flag; the builder's builder() returns the one config it fills.
 */
public class CosXmlServiceConfig {
    public String region;
    public boolean https;

    public static class Builder {
        private final CosXmlServiceConfig config = new CosXmlServiceConfig();

        public Builder setRegion(String region) {
            config.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            config.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return config;
        }
    }
}
