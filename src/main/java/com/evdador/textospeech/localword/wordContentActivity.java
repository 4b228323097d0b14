/*
 * Displays the text in Constant.wordContent in an editable field and lets the user copy it, send
 * it to the text-to-speech screen, or leave. onCreate fills the field, creates the ad loader
 * unless utils.getPl returns 1, and right away requests one ad through loadCp. fuzhi and langdu
 * read the field's current text, so any edits the user made are what gets copied or spoken.
 */
package com.evdador.textospeech.localword;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.home.TTAdManagerHolder;
import com.evdador.textospeech.home.ttsContentActivity;
import com.evdador.textospeech.home.ttsUtils;
import com.evdador.textospeech.utils;

import java.util.List;

public class wordContentActivity extends AppCompatActivity {
    public EditText et = null;
    /**
     * Interaction ad kept from the latest load so onRenderSuccess can show it and onDestroy can
     * release it.
     */
    public TTNativeExpressAd mTTAd;
    public TTAdNative mTTAdNative;
    /**
     * Full-screen video held between onFullScreenVideoAdLoad and the cached callback, then cleared
     * once shown.
     */
    public TTFullScreenVideoAd mttFullVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_content);
        et = (EditText)findViewById(R.id.et);
        et.setText(Constant.wordContent);
        Integer pl = utils.getPl(getApplicationContext());
        // The loader is created only when pl is not 1. loadCp makes the same check and returns
        // before touching mTTAdNative, so it is not used while null.
        if(pl!=1){
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        }
        // Uses the fourth entry of Constant.ad_array for the interaction ad and the first entry of
        // Constant.ad_array1 for the video.
        loadCp(Constant.ad_array[3],Constant.ad_array1[0]);

    }

    /**
     * Requests a single ad and shows it as soon as it is ready. A Constant.adType of "0" selects
     * an interaction express ad, and any other value selects a full-screen video. Nothing is
     * loaded when pl is 1 or either hide flag is set. Load and render errors are ignored, so a
     * failed request simply shows nothing.
     */
    public void loadCp(String interactionCodeId,String videoCodeId){
        Integer pl = utils.getPl(getApplicationContext());
        if(pl==1 || Constant.hideAd || Constant.guanad){
            return;
        }
        if(Constant.adType .equals("0")){
            //设置互动插屏广告的尺寸
            float expressViewWidth=350;
            float expressViewHeight=350;
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(interactionCodeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .setImageAcceptedSize(640,320)
                    .build();
            mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // An empty result leaves mTTAd unchanged and shows nothing.
                    if (ads == null || ads.size() == 0) return;

                    mTTAd = ads.get(0);
                    mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {

                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            //在渲染成功回调时展示广告
                            if (mTTAd == null) {
                                return;
                            }
                            // Showing waits for this callback, which follows a successful render()
                            // below.
                            mTTAd.showInteractionExpressAd(wordContentActivity.this);
                        }

                        @Override
                        public void onAdDismiss() {
                        }
                    });
                    // Rendering starts here, and the ad appears from onRenderSuccess.
                    mTTAd.render();
                }

                @Override
                public void onError(int code, String message) {
                }
            });
        }else {
            TTAdNative.FullScreenVideoAdListener li = new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {

                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    mttFullVideoAd = ad;
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

                }

                @Override
                public void onFullScreenVideoCached() {
                    // The video is shown only after it is both loaded and cached. The reference is
                    // then cleared so a repeat callback cannot show it again.
                    if (mttFullVideoAd != null) {
                        int videoAdType = mttFullVideoAd.getFullVideoAdType();
                        mttFullVideoAd.showFullScreenVideoAd(wordContentActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                        mttFullVideoAd = null;
                    }
                }
            };
            //创建全屏广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(videoCodeId)
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(TTAdConstant.VERTICAL)
                    .build();
            //请求广告
            mTTAdNative.loadFullScreenVideoAd(adSlot, li);
        }

    }

    public void fuzhi(View view) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(et.getText().toString());
        Toast.makeText(this,"复制成功！",Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes the field's current text to ttsUtils before opening ttsContentActivity. It then
     * finishes the activity held in wordShelfActivity.context, if any, while this screen stays
     * open.
     */
    public void langdu(View view) {
        ttsUtils.setTtsContent(et.getText().toString(),wordContentActivity.this);
        Intent intent = new Intent(wordContentActivity.this,ttsContentActivity.class);
        startActivity(intent);
        if(wordShelfActivity.context!=null){
            wordShelfActivity.context.finish();
        }
    }

    public void goBack(View view) {
        finish();
    }

    /**
     * Finishes directly, the same as goBack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the interaction ad if one was loaded.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
