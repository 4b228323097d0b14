// Stand-in for the ad SDK's entry point (com.bytedance.sdk.openadsdk.TTAdSdk), which no registry serves.
// Written from this app's calls only. It keeps the config and hands out the one ad manager; no ad is served.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
