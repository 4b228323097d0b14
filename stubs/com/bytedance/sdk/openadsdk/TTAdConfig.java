// Stand-in for the ad SDK's start-up settings (com.bytedance.sdk.openadsdk.TTAdConfig), which no registry serves.
// Written from this app's calls only: it just holds the app id and name.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {

    private final String appId;
    private final String appName;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
    }

    public static class Builder {
        private String appId;
        private String appName;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
