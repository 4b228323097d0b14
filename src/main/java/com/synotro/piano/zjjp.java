/*
 * Shows one song, either built-in or user-made, and lets the user pick it for playing or copy it.
 * onCreate fills the title and the editable text from pianoContant.title and pianoContant.content,
 * which JianPuHome or zjjpHome set just before starting this screen. xuanze stores the song in
 * pianoContant.musicName and pianoContant.music, and PianoHomeActivity shows the name when it
 * resumes. Ad loading in loadCp uses the same flags and ad code slots as the new-song editor.
 */
package com.synotro.piano;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.home.TTAdManagerHolder;
import com.evdador.textospeech.utils;

import java.util.List;

public class zjjp extends AppCompatActivity {
    private TextView title;
    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjjp);
        // context must be set before loadCp, since both show calls pass it to the SDK.
        context = this;
        title = ((TextView) findViewById(R.id.title));
        et = ((EditText)findViewById(R.id.et));
        title.setText(pianoContant.title);
        et.setText(pianoContant.content);
        // The ad client exists only when this channel check passes, and loadCp repeats the same
        // check before using it.
        if (utils.getPl(getApplicationContext()) != 1) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        }
        loadCp(Constant.ad_array[3],Constant.ad_array1[0]);
    }

    public TTAdNative mTTAdNative;
    public TTNativeExpressAd mTTAd;
    public TTFullScreenVideoAd mttFullVideoAd;
    public Activity context;
    /**
     * Three flag checks gate any request. After them, adType "0" selects a rendered interaction ad
     * under CodeId and any other value selects a full-screen video under CodeId1. Errors from
     * either request are dropped, so a failed load simply shows nothing.
     */
    public void loadCp(String CodeId, String CodeId1) {
        if (utils.getPl(getApplicationContext()) != 1) { // 该渠道有广告
            if (!Constant.hideAd) { //该APP有广告权限
                if (!Constant.guanad) { //该用户没有开会员
                    if (Constant.adType.equals("0")){
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(CodeId)
                                .setSupportDeepLink(true)  //支持Deeplink
                                .setAdCount(1) //请求广告数量为1到3条
                                .setExpressViewAcceptedSize(350, 350)//期望模板广告view的size,单位dp
                                .setImageAcceptedSize(640, 320)//这个参数设置即可，不影响模板广告的size
                                .build();
                        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                            @Override
                            public void onError(int code, String message) {
                            }

                            @Override
                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                if (ads == null || ads.size() == 0) {
                                    return;
                                }


                                // Only the first returned ad is kept, and it is shown later from
                                // onRenderSuccess rather than here.
                                mTTAd = ads.get(0);
                                bindAdListener(mTTAd);

                                mTTAd.render();
                            }
                        });
                    }else {
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(CodeId1)
                                .setExpressViewAcceptedSize(500, 500)
                                .setSupportDeepLink(true)
                                .setOrientation(TTAdConstant.VERTICAL)
                                .build();
                        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                            @Override
                            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                                // The ad is kept until onFullScreenVideoCached, which shows it
                                // once and clears the field.
                                mttFullVideoAd = ad;
                            }

                            @Override
                            public void onFullScreenVideoCached() {
                                if(mttFullVideoAd != null){
                                    mttFullVideoAd.getFullVideoAdType();
                                    mttFullVideoAd.showFullScreenVideoAd(context,TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                                    mttFullVideoAd = null;
                                }
                            }

                            @Override
                            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                            }

                            @Override
                            public void onError(int code, String message) {
                            }

                        });
                    }

                }
            }
        }


    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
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
                //返回view的宽高 单位 dp
                if (mTTAd == null) {
                    return;
                }
                // Shows the rendered ad over this activity once rendering has finished.
                mTTAd.showInteractionExpressAd(context);
            }

            @Override
            public void onAdDismiss() {
            }
        });
    }
    public void xuanze(View view){
        // Title and text are read back from the views, so any edits made in the field are what
        // gets picked, not the original pianoContant.content.
        pianoContant.musicName = title.getText().toString();
        // Spaces and newlines both become a full-width space, so the stored music is a single line
        // with one kind of gap; for example, "1 2" followed by a newline and "3" becomes three
        // notes separated by full-width spaces.
        pianoContant.music = et.getText().toString().
                replaceAll(" ","　").
                replaceAll("\n","　");
        Toast toast = Toast.makeText(zjjp.this, "选择成功！", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        finish();
    }
    public void fuzhi(View view){
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
// 将文本内容放到系统剪贴板里。
        cm.setText(et.getText().toString());
        Toast.makeText(this, "复制成功！", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the interaction ad if one was loaded.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    public void goBack(View view){
        finish();
    }
    @Override
    public void onBackPressed() {
        finish();
    }
}
