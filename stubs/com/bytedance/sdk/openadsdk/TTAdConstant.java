// Stand-in for the ad SDK's constants (com.bytedance.sdk.openadsdk.TTAdConstant), which no registry serves.
// Written from this app's calls only. VERTICAL is 1: one caller passes setOrientation(1) where the others pass VERTICAL.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {

    public static final int VERTICAL = 1;

    private TTAdConstant() {
    }

    /** The scene an ad is shown in. */
    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
