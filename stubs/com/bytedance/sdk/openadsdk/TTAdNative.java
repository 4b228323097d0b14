// Stand-in for the ad SDK's ad loader (com.bytedance.sdk.openadsdk.TTAdNative), which no registry serves.
// Written from this app's calls only. No ad is served here: every load answers the listener's onError(code, message),
// posted on the main thread as the real SDK answers, so the caller's code runs the same way.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {

    /** The code every load answers with: no ad to give. */
    private static final int NO_AD = -1;

    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    public void loadInteractionExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, noAd(adSlot));
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot adSlot, final FullScreenVideoAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, noAd(adSlot));
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, noAd(adSlot));
            }
        });
    }

    private static String noAd(AdSlot adSlot) {
        return "no ad for code id " + adSlot.codeId + " (ad SDK stand-in serves none)";
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}
