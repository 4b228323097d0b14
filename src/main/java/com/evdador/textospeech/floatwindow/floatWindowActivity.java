/*
 * Drives paragraph-by-paragraph speech playback for the float window, and loads one interstitial
 * or full-screen video ad. onCreate resets the shared static state in data, creates the ad loader
 * when allowed and requests an ad. It then either shows the phone and storage permission prompt or
 * goes straight to initRecognizer. The synthesizer listener walks data.listcc as each paragraph
 * ends, while onResume sets data.isStop and stops the player, so that chain halts whenever this
 * screen returns to the front. A grant, whether from the system prompt or from returning out of
 * app settings, ends in initRecognizer.
 */
package com.evdador.textospeech.floatwindow;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.home.TTAdManagerHolder;
import com.evdador.textospeech.home.powerDialog;
import com.evdador.textospeech.utils;
import com.evdador.textospeech.wzs.SelectDialog;
import com.unisound.client.SpeechSynthesizer;
import com.unisound.client.SpeechSynthesizerListener;

import java.util.ArrayList;
import java.util.List;

public class floatWindowActivity extends AppCompatActivity {

    /**
     * Static, so it stays reachable outside any one instance until onDestroy sets it to null.
     */
    public static   Activity context1;
    public Activity context;
    /**
     * Static and shared by every instance; null until initRecognizer runs and again after
     * onDestroy.
     */
    public static SpeechSynthesizer mTTSPlayer;

     /**
      * The permission prompt last shown, if any; onResume and onRequestPermissionsResult dismiss
      * it once both permissions are granted.
      */
     public  powerDialog power;
    public TTAdNative mTTAdNative;
    public TTNativeExpressAd mTTAd;

    public TTFullScreenVideoAd mttFullVideoAd;
    public List<String> lackedPermission ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_window);
        context=this;

        // The playback state in data is static and outlives earlier instances, so each new screen
        // starts at index 0, in state 0, with an empty paragraph list and chaining allowed.
        data.state=0;
        data.number=0;
        data.isStop=false;
        data.listcc=new ArrayList<>();

        // The ad loader is created only when getPl is not 1; loadCp checks the same condition
        // before it touches mTTAdNative.
        if(utils.getPl(getApplicationContext())!=1)
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        loadCp(Constant.ad_array[3],Constant.ad_array1[0]);

        context1 =this;
        // If either permission is missing the prompt is shown and initRecognizer waits for a grant
        // in onRequestPermissionsResult or onResume.
        if(!utils.hasPermission(context,"android.permission.READ_PHONE_STATE")||!utils.hasPermission(context,"android.permission.WRITE_EXTERNAL_STORAGE"))
              playPower(1);
        else
           initRecognizer();
    }

    /**
     * Each call builds a new synthesizer, replaces the static mTTSPlayer, applies the numeric
     * options and registers a listener that maps engine events onto data.state.
     */
    public void initRecognizer() {

        mTTSPlayer = new SpeechSynthesizer(floatWindowActivity.this, "YOUR_APP_KEY","YOUR_APP_SECRET");

         mTTSPlayer.setOption(2020, 2);
        mTTSPlayer.setOption(2005,"xiaofeng");
        mTTSPlayer.setOption(2004, utils.SAMPLE_RATE);
        mTTSPlayer.setOption(2013, 3);
        mTTSPlayer.setTTSListener(new SpeechSynthesizerListener() {
            public void onEvent(int type) {

                // Events 2106 and 2109 set state 1 and 2108 sets state 2, onError resets it to 0,
                // and other codes apart from 2111 leave it unchanged.
                switch (type) {
                    case 2106:
                       data.state=1;
                        break;
                    case 2109:
                       data.state=1;
                        break;
                    case 2108:
                        data.state=2;
                        break;
                    case 2111:
                        // 当前段落读完后继续朗读下一段
                        if(data.isStop==false){
                            // number is the index of the next paragraph to speak; with three
                            // paragraphs and number 3 the list is used up, so state drops to 0 and
                            // the float window's button label is reset to play.
                            if (data.number < data.listcc.size()) {
                                mTTSPlayer.playText(data.listcc.get(data.number));
                                data.number++;
                            } else {
                                data.state=0;
                                AVCallFloatView.play.setText("播放");
                            }
                        }

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(int i, String s) {
              data.state=0;
            }
        });

        mTTSPlayer.init("");
    }


    /**
     * codeid feeds the interstitial slot and codid the full-screen video slot; Constant.adType "0"
     * picks the first, any other value the second. Nothing loads when getPl is 1 or when
     * Constant.hideAd or Constant.guanad is true.
     */
    public void loadCp(String codeid,String codid) {
        if(utils.getPl(getApplicationContext())!=1&&!Constant.hideAd&&!Constant.guanad) {
            if (Constant.adType.equals("0")) {
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(codeid)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        //模板广告需要设置期望个性化模板广告的大小,单位dp,代表广告渲染后的大小.(激励视频暂不支持)
                        .setExpressViewAcceptedSize(350, 350)
                        //设置期望整个广告图片的大小,单位是px
                        .setImageAcceptedSize(640, 320)
                        .build();
                mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        // Only the first returned ad is used; it is rendered here and shown from
                        // onRenderSuccess.
                        mTTAd = ads.get(0);

                        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

                            @Override
                            public void onAdDismiss() {

                            }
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
                                mTTAd.showInteractionExpressAd(context);
                            }

                        });
                        mTTAd.render();
                    }
                });
            } else {

                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(codid)
                        .setExpressViewAcceptedSize(500, 500)
                        .setSupportDeepLink(true)
                        .setOrientation(TTAdConstant.VERTICAL)
                        .build();
                mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                        // Held until the cache callback below shows it.
                        mttFullVideoAd = ttFullScreenVideoAd;
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                    }

                    // Only this no-argument overload shows the video; clearing the field
                    // afterwards keeps a repeated callback from showing the same ad twice.
                    @Override
                    public void onFullScreenVideoCached() {
                        if (mttFullVideoAd != null) {
                            mttFullVideoAd.getFullVideoAdType();
                            mttFullVideoAd.showFullScreenVideoAd(context, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                            mttFullVideoAd = null;
                        }
                    }
                });
            }
        }
    }
    /**
     * Opens SelectDialog with type argument 2; the close listener ignores the result.
     */
    public void showSelectDialogType2(View view)
    {
        new SelectDialog(context, 2, R.style.dialog,new SelectDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int confirm) {

            }
        }).show();
    }
    /**
     * Same as showSelectDialogType2 but with type argument 3.
     */
    public void showSelectDialogType3(View view){
        new SelectDialog(context, 3,R.style.dialog ,new SelectDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int confirm) {

            }
        }).show();
    }


    /** 申请悬浮窗权限或显示悬浮窗 */
    public void toggleFloatWindow(View v) {
        FloatWindowManager.getInstance().applyOrShowFloatWindow(this);
    }
    /**
     * Shown when the float window does not open, pointing the user to the overlay permission.
     */
    public void tips(View v) {
        new AlertDialog.Builder(this)
                .setTitle("打不开？")
                .setMessage("请确保你是否打开了悬浮窗权限")
                .setCancelable(true)
                .show();
    }
    public void goBack(View v) {
        finish();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Coming back from the app settings page with both permissions granted while the prompt is
        // still open means the grant happened outside onRequestPermissionsResult, so the
        // synthesizer is set up and the prompt closed here.
        if(Build.VERSION.SDK_INT >= 23) {
             if(utils.hasPermission(context,"android.permission.READ_PHONE_STATE")&&utils.hasPermission(context,"android.permission.WRITE_EXTERNAL_STORAGE")){
                utils.createFolder();
                 if(power!=null&&power.isShowing()) {
                     Log.i("dddd","kkkkkk");
                     initRecognizer();
                     power.dismiss();
                 }
            }
        }

        // Returning to the front always stops playback: isStop blocks the listener from chaining
        // to the next paragraph, and both float windows are removed.
        data.state=0;
        data.isStop=true;
        FloatWindowManager.getInstance().dismissWindow();
        FloatWindowManager1.getInstance().dismissWindow();
        data.isHome=false;
        data.isCheckPermission =false;
        if(mTTSPlayer!=null)
        mTTSPlayer.stop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Static references are cleared so nothing keeps this destroyed activity or its
        // synthesizer reachable; the float window and speech end with the screen.
        FloatWindowManager.getInstance().dismissWindow();
        if(mTTSPlayer!=null)
        mTTSPlayer.stop();
        context1 =null;
        mTTSPlayer=null;
        AVCallFloatView.play=null;
        if(mTTAd!=null)
        mTTAd.destroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Key code 4 is the platform's back key; only the first press, not auto-repeats, finishes
        // the screen and returns false.
        if ((keyCode== 4)&&( event.getRepeatCount ()== 0)) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * vaule 0 checks only the phone-state permission, while vaule 1 checks phone state and storage
     * write; below API 23 no prompt is shown. Confirming requests the permissions and declining
     * closes this screen.
     */
    public void playPower(final int vaule){
        if (Build.VERSION.SDK_INT >= 23) {
            if(vaule==0) {
                if (!utils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                    power = new powerDialog(this, vaule, R.style.dialog, new powerDialog.OnCloseListener() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                checkAndRequestPermission(vaule);
                            } else {
                                dialog.dismiss();
                                context.finish();
                            }
                        }
                    });
                    power.show();
                }
            }else if(vaule==1){
                if(!utils.hasPermission(context, "android.permission.READ_PHONE_STATE")||!utils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    power = new powerDialog(this, vaule, R.style.dialog, new powerDialog.OnCloseListener() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                checkAndRequestPermission(vaule);
                            } else {
                                dialog.dismiss();
                                context.finish();
                            }
                        }
                    });
                    power.show();
                }

            }

        }
    }
    /**
     * Also asks for external storage read, which the other checks never test. When nothing is
     * missing no request is made and no callback follows; request code 1024 ties the result to
     * onRequestPermissionsResult.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void checkAndRequestPermission(int vaule) {
        lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (lackedPermission.size() == 0) {
            //拥有全部权限
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }


    /**
     * For example {GRANTED, DENIED} returns false at the second entry, and {GRANTED, GRANTED}
     * returns true.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // An empty array, as when the request is cancelled, returns false.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }
    /**
     * 用户权限处理,
     * 如果全部获取, 则初始化语音合成
     * 如果权限缺失, 则打开应用设置页面
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other outcome, including a denied or cancelled request, sends the user to this app's
        // system settings page, and onResume picks up a grant made there.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            utils.createFolder();

            initRecognizer();
            if(power!=null&&power.isShowing()) power.dismiss();
            utils.setToast("开启成功",context);
        } else {
            utils.setToast("打开电话权限和储存权限",context);
            Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent1.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent1);
        }
    }

    }
