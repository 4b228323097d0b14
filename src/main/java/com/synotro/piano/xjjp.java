/*
 * Editor for writing a new numbered-notation song and saving it to the local LitePal database. The
 * text field accepts only digits, brackets, the section bar, space and newline, and the one, two
 * and three buttons insert bracket pairs or the bar at the cursor through text(). baocun asks for
 * a name in a dialog and stores the name and text as a JianPuList row. On creation, loadCp also
 * requests an ad when the channel, app and user flags allow it.
 */
package com.synotro.piano;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.evdador.textospeech.utils;
import com.evdador.textospeech.wzs.installDialog;

import java.util.List;

public class xjjp extends AppCompatActivity {
    private EditText et;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xjjp);
        // context is set before loadCp because the ad callbacks show their ads on it.
        context = this;
        et = ((EditText)findViewById(R.id.et));
        // The listener limits typed characters to this set, and characters outside it are dropped.
        et.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0','(',')','[',']','‖',' ','\n'};
                return numberChars;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });

        // The ad client is only created when getPl is not 1; loadCp checks the same value first,
        // so mTTAdNative is set whenever it is used.
        if (utils.getPl(getApplicationContext()) != 1) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        }
        loadCp(Constant.ad_array[3],Constant.ad_array1[0]);
    }

    public TTAdNative mTTAdNative;
    public Activity context;
    /**
     * Holds the loaded interaction ad from load until render, so that the render callback can show
     * it.
     */
    public TTNativeExpressAd mTTAd;
    public TTFullScreenVideoAd mttFullVideoAd;
    /**
     * CodeId is used for the interaction ad when Constant.adType is "0", and CodeId1 for the
     * full-screen video for any other value. Nothing is requested if any of the three guards
     * fails, and load errors are ignored.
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


                                // Only the first ad is used: it is kept in mTTAd, given its
                                // listener and rendered, and showing it waits for onRenderSuccess.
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
                                // The video is only stored here; it is shown once the SDK reports
                                // that it is cached.
                                mttFullVideoAd = ad;
                            }

                            @Override
                            public void onFullScreenVideoCached() {
                                if(mttFullVideoAd != null){
                                    mttFullVideoAd.getFullVideoAdType();
                                    mttFullVideoAd.showFullScreenVideoAd(context,TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                                    // The field is cleared after showing, so a further cached
                                    // callback cannot show the same ad again.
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
                // The ad is shown only after rendering succeeds, on the activity stored in
                // context.
                mTTAd.showInteractionExpressAd(context);
            }

            @Override
            public void onAdDismiss() {
            }
        });
    }

    /**
     * Inserts t at the cursor, or appends it when there is no cursor or the cursor sits at the
     * end. For example, with text "12" and the cursor at 1, "()" gives "1()2"; with the cursor at
     * 2 the append gives "12()".
     */
    void text(String t){
        int index = et.getSelectionStart();//索引
        Editable editable = et.getEditableText();
        if (index < 0 || index >= editable.length()) {
            editable.append(t);
        }else {
            editable.insert(index, t);
        }
    }
    /**
     * The button handlers insert the same bracket and bar symbols that the key listener also
     * accepts when typed.
     */
    public void one(View view){
        text("()");
    }
    public void two(View view){
        text("[]");
    }
    public void three(View view){
        text("‖");
    }
    public void baocun(View view){
        // In the callback, i == 0 only dismisses, i == 1 tries to save, and ed holds the entered
        // name.
        new installDialog(this, 2, R.style.dialog, new installDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int i, EditText ed) {
                if (i == 0) {
                    dialog.dismiss();
                } else if (i == 1) {
                    // An empty name leaves the dialog open and saves nothing.
                    if (!ed.getText().toString().equals("")){
                        dialog.dismiss();

                        JianPuList jpl = new JianPuList();
                        jpl.setTitle(ed.getText().toString());
                        jpl.setContent(et.getText().toString());
                        jpl.save();


                        Toast toast = Toast.makeText(xjjp.this, "保存成功！", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        finish();
                    }

                }
            }
        }).show();
    }
    /**
     * The dialog gives the notation rules: dots mark high, middle and low notes, parentheses hold
     * high notes, square brackets hold low notes, a space marks a pause and the bar marks a
     * section.
     */
    public void wenti(View view){
        new AlertDialog.Builder(this).setTitle("编写简谱要领")
                .setMessage("1.数字上面一点是高音，数字没有点是中音，数字下面一点是低音\n2.( )里面放高音，[ ]里面放低音\n3.有停顿的地方用空格\n4.有段落的地方用‖")
                .setCancelable(true)
                .show();
    }
    public void goBack(View view){
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press closes the screen and returns false, while held-key repeats fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&&
                event.getRepeatCount() == 0) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the ad references that the callbacks hold.
        if (mTTAd != null) {
            mTTAd=null;
        }
        if (mttFullVideoAd != null) {
            mttFullVideoAd=null;
        }

    }
}
