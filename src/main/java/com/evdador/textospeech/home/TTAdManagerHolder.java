/*
 * sInit makes any later init call do nothing. get keeps no copy and asks the SDK for its manager
 * each time.
 */
package com.evdador.textospeech.home;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Initialises the ad SDK once, from the Application, and hands out its manager.
 */
public class TTAdManagerHolder {
    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    /**
     * Called from MyApplication.onCreate; the app id and name go into the SDK config.
     */
    public static void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId("5000000")
                    .appName("文字转语音")
                    .build());
            sInit = true;
        }
    }
}
