/*
 * Edits one text record, either new (isXinjian 0) or existing (isXinjian 1 with an id), and writes
 * it back when the user leaves by the Back key or goBack. New texts are inserted by baocun, at top
 * level or into the folder held in Constant.wenjianjiaFolder, depending on Constant.isWenjianjia.
 * Existing ones are rewritten by update, which also sets Constant.isYC so textActivity reloads on
 * resume. speak hands the typed text to the speech screens and finishes the list screens through
 * their static context fields. On creation it may also load and show an interstitial or
 * full-screen ad, depending on flags in Constant.
 */
package com.evdador.textospeech.text;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.example3.wenyu.WenBen;
import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.home.TTAdManagerHolder;
import com.evdador.textospeech.home.ttsConstant;
import com.evdador.textospeech.home.ttsContentActivity;
import com.evdador.textospeech.home.ttsUtils;
import com.evdador.textospeech.utils;
import com.evdador.textospeech.xf.TTS;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

public class textContentActivity extends AppCompatActivity {
    public EditText et;
    public String data = "";
    public String content = "";
    public String name = "";
    public TextView title1;
    /**
     * 0 means creating, any other value editing; set from the intent extras and read again when
     * leaving to choose between baocun and update.
     */
    public int isXinjian=0;
    public LinearLayout speak;
    public int id;
    public String wenbenName;
    public List<WenBen> list;

    public TTNativeExpressAd mTTAd;//原生模板广告
    public TTFullScreenVideoAd mttFullVideoAd;//全屏模板广告
    /**
     * Created in onCreate only when getPl returns something other than 1; stays null otherwise.
     */
    public TTAdNative mTTAdNative;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_content);
        title1=findViewById(R.id.title1);
        speak=findViewById(R.id.speak);

        et=findViewById(R.id.et);
        // Focus is requested so the editor is ready for typing as soon as the screen opens.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        et.findFocus();
        et.invalidate();

        Bundle bundle = this.getIntent().getExtras();
        // Without extras the screen stays in create mode with empty content, and the speak view
        // keeps its layout visibility.
        if (bundle != null) {
            isXinjian=bundle.getInt("isXinjian",0);
            if(isXinjian==0){
                title1.setText("新建文本");
                speak.setVisibility(View.GONE);
            }else {
                speak.setVisibility(View.VISIBLE);
                id=bundle.getInt("id");
                // Expects the id to exist; an empty result makes list.get(0) throw.
                list=LitePal.where("id= ?",id+"").find(WenBen.class);
                content=list.get(0).getContent();
                wenbenName=list.get(0).getName();
            }
        }
        et.setText(content);


        // loadCp repeats this getPl check, so mTTAdNative is set whenever loadCp uses it.
        if(utils.getPl(getApplicationContext())!=1){//初始化TTAdNative 插屏、激励、全屏
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        }
        loadCp(Constant.ad_array[3],Constant.ad_array1[0]);

    }

    public void loadCp(String codeId,String codeId1) {
        // Ads are skipped when getPl returns 1 or Constant.hideAd or Constant.guanad is set;
        // Constant.adType "0" picks the interstitial path, any other value the full-screen one.
        if(utils.getPl(getApplicationContext())!=1&&!Constant.hideAd&&!Constant.guanad){
            if(Constant.adType.equals("0")){//展示插屏广告
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(350,350)//设置广告的大小,单位dp
                        .setImageAcceptedSize(640, 320)//期望模板插屏的图片尺寸，单位px
                        .build();

                mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                    @Override
                    public void onError(int code, String message) {

                    }

                    @Override
                    //广告请求结束
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ad) {
                        // An empty or missing result is ignored, and no ad is shown.
                        if (ad == null || ad.size() == 0) {
                            return;
                        }
                        mTTAd = ad.get(0);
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
                                // The interstitial is shown only once its view has rendered.
                                if (mTTAd == null) {
                                    return;
                                }
                                mTTAd.showInteractionExpressAd(textContentActivity.this);
                            }

                            @Override
                            public void onAdDismiss() {

                            }
                        });
                        // Starts rendering; onRenderSuccess above then shows the ad.
                        mTTAd.render();
                    }
                });
            }else {//展示全屏广告
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(codeId1)
                        .setExpressViewAcceptedSize(500,500) //期望模板全屏视频的视图宽高，单位dp
                        .setSupportDeepLink(true) //设置是否支持Deep Link, 配置为true, SDK会根据广告内容决定是否调起三方应用。不影响普通链接的跳转
                        .setOrientation(TTAdConstant.VERTICAL)  //设置期望整体投放视频的横竖屏
                        .build();

                mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

                    @Override
                    public void onError(int code, String message) {

                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                    }

                    //广告请求结束
                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        // Held until the cached callback below, which shows it.
                        mttFullVideoAd = ad;
                    }

                    @Override
                    public void onFullScreenVideoCached() {

                        // Shows the stored ad once it is cached and then clears the field, so a
                        // repeated cache callback cannot show it twice.
                        if (mttFullVideoAd != null) {
                            mttFullVideoAd.getFullVideoAdType();
                            mttFullVideoAd.showFullScreenVideoAd(textContentActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                            mttFullVideoAd = null;
                        }
                    }
                });
            }
        }
    }

    /**
     * Finishes the list screens if they are still alive, stores the text in Constant.wordContent
     * and through ttsUtils, then opens a speech screen when Constant.isStartMain is set; otherwise
     * it only sets Constant.isClickSpeek. baocun and update are not called here, since they run
     * only from goBack and the Back key.
     */
    public void speak(View v) {
        if(textActivity.context!=null){
            textActivity.context.finish();
        }
        if(textFolderActivity.context!=null){
           textFolderActivity.context.finish();
        }
        Constant.wordContent = et.getText().toString();
        ttsConstant.isContent = true;
        ttsUtils.setTtsContent(et.getText().toString(),this);
        if (Constant.isStartMain) {
            ttsConstant.isContent = true;
            ttsUtils.setTtsContent(et.getText().toString(),this);
            // getPl returning 1 with Constant.hideWeb set, or getBu returning true, opens TTS; any
            // other case opens ttsContentActivity.
            if(utils.getPl(this)==1&&Constant.hideWeb){
                startActivity(new Intent(this,TTS.class));
            }else {
                if(utils.getBu(this)){
                    startActivity(new Intent(this,TTS.class));
                }else {
                    startActivity(new Intent(this, ttsContentActivity.class));
                }
            }
        } else {
            Constant.isClickSpeek = true;
        }
        finish();
    }


    /**
     * Input that is blank after removing spaces and newlines saves nothing. The name is a preview
     * of the content: text longer than 10 characters is cut to its first 10 plus "...", so a
     * 25-character text gets a 13-character name.
     */
    public void baocun(){
        content = et.getText().toString();

        if(content.replaceAll(" ","").replaceAll("\n","").equals("")){
        }else {
            if(content.length()>10){
                name=content.substring(0,10)+"...";
            }else {
                name=content;
            }
            // A text created inside a folder is saved with vaule "1" and the folder id, which
            // keeps it off the main list.
            if(!Constant.isWenjianjia){
                WenBen wb = new WenBen();
                wb.setContent(content);
                wb.setDate(dataTime());
                wb.setName(name);
                wb.setType(0);
                wb.setVaule("0");
                wb.save();
            }else {
                WenBen wb = new WenBen();
                wb.setContent(content);
                wb.setDate(dataTime());
                wb.setName(name);
                wb.setFolder(Constant.wenjianjiaFolder);
                wb.setType(0);
                wb.setVaule("1");
                wb.save();
            }
        }
    }
    /**
     * Unlike baocun this has no blank check, so clearing the text stores empty content and an
     * empty name. A stored name starting with ø came from a rename in textActivity and is kept as
     * it is.
     */
    public void update(){
        Constant.isYC=true;
        content = et.getText().toString();

        if(content.length()>10){
            name=content.substring(0,10)+"...";
        }else {
            name=content;
        }

        ContentValues values = new ContentValues();
        values.put("content", content);
        // wenbenName is set only in edit mode, which is the only mode that calls update.
        if(!wenbenName.startsWith("ø")){
            values.put("name", name);
        }
        LitePal.update(WenBen.class, values, id);
    }

    public String dataTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    public void goBack(View v) {
        // Saves or updates according to isXinjian before finishing, the same as the Back key.
        if(isXinjian==0){
            baocun();
        }else {
            update();
        }
        finish();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the interstitial if one was loaded.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press saves or updates, then finishes and returns false; held-key repeats
        // go to the default handling without saving.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(isXinjian==0){
                baocun();
            }else {
                update();
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
