/*
 * Lets the user dictate text into an edit box through a speech recognizer, and shows one
 * interstitial or full-screen video ad when the screen opens. onCreate restores the saved text and
 * builds the recognizer if the phone-state permission is held. The play and chongxin handlers set
 * butVaule and go through checkAndRequestPermission to bv, which starts or stops recording
 * according to vaule. The recognizer's listener updates the status and volume views, starts a new
 * session after each online recognition while vaule is 1, and merges results into et through
 * mAsrResultBuffer. goBack and the back key save the text and stop recognition, and onDestroy also
 * stops it.
 */
package com.evdador.textospeech.vtt;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.evdador.textospeech.Constant;
import com.evdador.textospeech.LogUtil;
import com.evdador.textospeech.R;
import com.evdador.textospeech.home.TTAdManagerHolder;
import com.evdador.textospeech.home.powerDialog;
import com.evdador.textospeech.utils;
import com.unisound.client.SpeechUnderstander;
import com.unisound.client.SpeechUnderstanderListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class voiceToTextActivity extends AppCompatActivity {
    public SpeechUnderstander mUnderstander;                // SpeechUnderstander对象，语音识别用这个

    public List<String> lackedPermission;                   // 请求有关权限的列表
    public Activity context;
    public TextView mStatusTextView;                        // 语音识别状态显示
    public ProgressBar mVolume;                             // 录音时音量大小
    public String[] language = {"普通话","英语","广东话"};                       // 语言列表
    public TextView languageView;
    private int languageIndex = 0;                          // 所选语言，识别器创建时也用它
    /**
     * Recording state shared by bv, the listener and onDestroy: 1 while dictation should keep
     * going, 0 once stopped. The listener reads it at each end of online recognition to decide
     * whether to start again.
     */
    public int vaule = 0;
    /**
     * Set by the button handlers before bv runs: 0 from play, where bv toggles recording, and 1
     * from chongxin, where bv clears everything and starts afresh.
     */
    public int butVaule = 0;
    public ImageView image;
    private StringBuffer mAsrResultBuffer;                  // 识别结果缓冲区
    public EditText et;
    public powerDialog power;

    // 多语言识别的语言代码，与 language 列表一一对应
    private static String[] arrayLanguageStr = new String[] { "cn", "en", "co" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_to_text);
        context = this;
        mAsrResultBuffer = new StringBuffer();
        et = (EditText) findViewById(R.id.et);
        languageView = (TextView) findViewById(R.id.languageView);
        mStatusTextView = (TextView) findViewById(R.id.status_textview);
        mVolume = (ProgressBar) findViewById(R.id.volume_progressbar);
        image = (ImageView) findViewById(R.id.image);
        // Restores the text that goBack or onKeyDown saved with utils.setVVT when the screen was
        // last left.
        et.setText(utils.getVVT(this));

        // The ad loader is created only when getPl is not 1. loadCp returns early in exactly that
        // case, so the loader must be created here, before loadCp runs.
        if(utils.getPl(getApplicationContext()) != 1) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        }

        // Passes both code ids. Constant.adType later picks which one is used.
        loadCp(Constant.ad_array[3],Constant.ad_array1[0]);

        // Without the permission the recognizer is created later, in onResume or after the runtime
        // permission request succeeds.
        if(utils.hasPermission(context,Manifest.permission.READ_PHONE_STATE)){
            initRecognizer();
        }
    }


    public TTAdNative mTTAdNative;

    /**
     * Loads at most one ad and shows it as soon as it is ready. Nothing loads when getPl is 1 or
     * Constant.hideAd or Constant.guanad is set. An adType of "0" requests an interaction express
     * ad with tupCodeId; any other value requests a full-screen video with fullCodeId.
     */
    public void loadCp(String tupCodeId,String fullCodeId) {
        if(utils.getPl(getApplicationContext()) == 1){
            return;
        }
        if(Constant.hideAd){
            return;
        } else if(Constant.guanad){
            return;
        }

        //声明加载插屏广告所需要的参数。
        if(Constant.adType.equals("0")){
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(tupCodeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(350, 350)
                    .setImageAcceptedSize(640, 320)
                    .build();
            // Loading is asynchronous. Only the first ad returned is kept in mTTAd, and it is
            // shown from onRenderSuccess rather than on load, because it has no view to show until
            // rendering completes.
            mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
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
                            if (mTTAd == null) {
                                return;
                            }
                            //在渲染成功回调时展示广告
                            mTTAd.showInteractionExpressAd(voiceToTextActivity.this);
                        }

                        @Override
                        public void onAdDismiss() {
                        }
                    });
                    // Starts rendering, which ends in onRenderSuccess or onRenderFail. Without
                    // this call the ad is never shown.
                    mTTAd.render();
                }
            });
        }else{
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(fullCodeId)
                    .setExpressViewAcceptedSize(500,500)
                    .setSupportDeepLink(true)
                    .setOrientation(TTAdConstant.VERTICAL)
                    .build();
            mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    // Kept until its video is cached, and shown from onFullScreenVideoCached.
                    mttFullVideoAd = ad;
                }

                @Override
                public void onFullScreenVideoCached() {
                    if (mttFullVideoAd != null) {
                        mttFullVideoAd.getFullVideoAdType();
                        mttFullVideoAd.showFullScreenVideoAd(voiceToTextActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                        // Cleared after showing, so a later cache callback finds null and does not
                        // show the same ad a second time.
                        mttFullVideoAd = null;
                    }
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

                }
            });
        }
    }
    public TTNativeExpressAd mTTAd;
    public TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Builds the recognizer, sets its numeric options, attaches the listener and initialises it.
     * onCreate calls it when the permission is already held. onResume and
     * onRequestPermissionsResult call it only while mUnderstander is still null, so the screen
     * keeps a single recognizer.
     */
    public void initRecognizer() {
        mUnderstander = new SpeechUnderstander(context, "YOUR_APP_KEY", "YOUR_APP_SECRET");
        mUnderstander.setOption(1001, 1);
        mUnderstander.setOption(1008, "general");
        mUnderstander.setOption(1076, true);
        // The language picked before the recognizer existed (index 0, the first entry of language,
        // when none was picked) is the one recognition starts in.
        mUnderstander.setOption(1004, arrayLanguageStr[languageIndex]);
        mUnderstander.setOption(1003, "far");
        mUnderstander.setOption(1044, 16000);
        mUnderstander.setOption(0, 5000);
        mUnderstander.setOption(1, 3000);
        mUnderstander.setListener(new SpeechUnderstanderListener() {
            @Override
            public void onEvent(int type, int timeMs) {
                switch (type) {
                    case 1131:
                        LogUtil.i("录音准备就绪");
                        break;
                    case 1104:
                        LogUtil.i("用户开始说话");
                        mStatusTextView.setText("状态：说话中");
                        break;
                    case 1103:
                        LogUtil.i("收到用户停止说话事件");
                        break;
                    case 1102:
                        LogUtil.i("停止录音");
                        mStatusTextView.setText("状态：正在暂停中");
                        break;
                    case 1129:
                        LogUtil.i("初始化完成");
                        break;
                    case 1101:
                        LogUtil.i("录音设备打开");
                        mStatusTextView.setText("状态：请说话");
                        break;
                    case 1107:
                        LogUtil.i("识别结束");
                        break;
                    case 1122:
                        // On each volume event the current level is read back from the recognizer
                        // and copied into the progress bar.
                        int vol = (int) mUnderstander.getOption(1045);
                        mVolume.setProgress(vol);
                        break;
                    case 1119:
                        LogUtil.i("在线识别结束");
                        // 仍在录音状态时继续识别，否则停止
                        if(vaule == 1){
                            mUnderstander.start();
                        }else if(vaule == 0){
                            mUnderstander.stop();
                            image.setImageResource(R.drawable.wuxian_play);
                        }
                        break;
                }
            }

            @Override
            public void onError(int errCode, String errorMessage) {
                Log.i("6666",errCode + "--" + errorMessage);
            }

            @Override
            public void onResult(int resultType, String jsonResults) {
                switch (resultType) {
                    case 1201:
                        // Results that carry both net_asr and net_nlu are ignored; any other
                        // result of this type is parsed as a recognition result.
                        if (jsonResults.contains("net_asr") && jsonResults.contains("net_nlu")) {
                        } else {
                            asrResultOperate(jsonResults);
                        }
                        break;
                }
            }

            /**
             * 解析在线识别结果并更新文本框
             */
            private void asrResultOperate(String jsonResults) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonResults);
                    JSONArray netAsrArray = jsonObject.getJSONArray("net_asr");
                    JSONObject netItem = netAsrArray.getJSONObject(0);
                    String resultType = netItem.getString("result_type");
                    et.setText("");
                    if (resultType.equals("change")) {
                        et.append(mAsrResultBuffer.toString());
                        String str = netItem.getString("recognition_result").replace("{}", "");
                        et.append(str);
                    } else {
                        mAsrResultBuffer.append(netItem.getString("recognition_result").replace("{}", ""));
                        et.append(mAsrResultBuffer.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mUnderstander.init(null);
    }

    /**
     * Shows the paused status even when no recognizer exists, then stops it if there is one.
     */
    public void stopRecord() {
        mStatusTextView.setText("状态：正在暂停中");
        if (mUnderstander != null) {
            mUnderstander.stop();
        }
    }

    /**
     * Calls mUnderstander without a null check, so it relies on the recognizer already existing.
     * With butVaule 0 it toggles: it starts when vaule is 0 and stops when vaule is 1. With
     * butVaule 1 it clears the box and the result buffer and always starts, whether or not
     * recording was already running.
     */
    public void bv() {
        if(butVaule == 0){
            if (vaule == 0) {
                mStatusTextView.setText("状态：正在打开录音设备");
                vaule = 1;
                mUnderstander.start();
                image.setImageResource(R.drawable.wuxian_pause);
            } else if(vaule == 1){
                vaule = 0;
                stopRecord();
                image.setImageResource(R.drawable.wuxian_play);
            }
        }else{
            et.setText("");
            mAsrResultBuffer.delete(0, mAsrResultBuffer.length());
            mStatusTextView.setText("状态：正在打开录音设备");
            vaule = 1;
            mUnderstander.start();
            image.setImageResource(R.drawable.wuxian_pause);

        }

    }

    /**
     * From Android M on, permissions are granted at run time and must be checked first; on earlier
     * versions they are granted at install, so bv runs directly.
     */
    public void play(View view){
        butVaule = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            bv();
        }
    }

    /**
     * Same path as play, but butVaule 1 makes bv discard the current text and start a fresh
     * recording.
     */
    public void chongxin(View view){
        butVaule = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            bv();
        }
    }

    /**
     * Copies the whole edit box, including any partial result shown, to the clipboard.
     */
    public void fuzhi(View view){
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setText(et.getText().toString());
        Toast.makeText(voiceToTextActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();
    }
    public void Language(View view){
        // Shows the language names as a pick list; the choice is handled in onClick below.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(language, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen index selects from both arrays, so arrayLanguageStr and language must
                // keep the same length and order. Without the phone permission the recognizer does
                // not exist yet, and initRecognizer applies the choice.
                languageIndex = which;
                if (mUnderstander != null) {
                    mUnderstander.setOption(1004, arrayLanguageStr[which]);
                }
                languageView.setText(language[which]);
            }
        });
        builder.show();
    }

    /**
     * Saves the text before leaving so the next onCreate restores it, and stops any recording in
     * progress.
     */
    public void goBack(View view){
        utils.setVVT(et.getText().toString(),voiceToTextActivity.this);
        if (mUnderstander != null) {
            mUnderstander.stop();
        }
        finish();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {// 读取手机状态权限
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)) {// 录音权限
            lackedPermission.add(Manifest.permission.RECORD_AUDIO);
        }
        if (lackedPermission.size() == 0) {
            bv();
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Returns false on the first denial. An empty array, as when the request is cancelled, counts
     * as not granted.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The recognizer is created before starting when it does not exist yet, because
        // permission was missing at onCreate.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            if (mUnderstander == null) {
                initRecognizer();
            }
            bv();
        } else {
            utils.setToast("请打开电话权限和录音权限",context);
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Covers returning from the settings page after granting the permission there, when
        // neither onCreate nor the permission result created the recognizer.
        if(utils.hasPermission(context,Manifest.permission.READ_PHONE_STATE)){
            if(mUnderstander == null){
                initRecognizer();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the interaction ad if one was loaded, and stops recognition so that no event
        // restarts it against the destroyed screen.
        if(mTTAd != null){
            mTTAd.destroy();
        }
        if (mUnderstander != null) {
            vaule = 0;
            mUnderstander.stop();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only the first press of the back key, not auto-repeats, saves the text, stops recording
        // and finishes the screen. All other keys get the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            utils.setVVT(et.getText().toString(),voiceToTextActivity.this);
            if (mUnderstander != null) {
                mUnderstander.stop();
            }
            finish();
            return false;
        }else{
            return super.onKeyDown(keyCode,event);
        }
    }
}
