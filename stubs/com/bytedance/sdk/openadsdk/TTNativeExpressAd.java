// Stand-in for the ad SDK's interaction (template) ad (com.bytedance.sdk.openadsdk.TTNativeExpressAd), which no
// registry serves. Written from this app's calls only. The stand-in loader never hands one out.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public interface TTNativeExpressAd {

    void setExpressInteractionListener(AdInteractionListener listener);

    void render();

    void showInteractionExpressAd(Activity activity);

    void destroy();

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }
}
