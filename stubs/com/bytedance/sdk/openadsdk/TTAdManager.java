// Stand-in for the ad SDK's manager (com.bytedance.sdk.openadsdk.TTAdManager), which no registry serves.
// Written from this app's calls only: it creates the ad loader, which never serves an ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
