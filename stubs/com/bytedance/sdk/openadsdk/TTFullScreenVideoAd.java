// Stand-in for the ad SDK's full-screen video ad (com.bytedance.sdk.openadsdk.TTFullScreenVideoAd), which no
// registry serves. Written from this app's calls only. The stand-in loader never hands one out.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTFullScreenVideoAd {

    int getFullVideoAdType();

    void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName);
}
