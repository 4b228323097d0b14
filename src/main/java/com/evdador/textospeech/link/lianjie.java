/*
 * Lets the user type an http or https link, downloads that page, and places its title and
 * paragraph text in an editable box. The box can be cleared, stripped of spaces and newlines,
 * copied, or sent to a reading screen. Extraction runs on a background thread that fills the
 * shared doc and sb fields, then posts a message. The handler, on the main thread, shows the text
 * or a failure toast and closes the progress dialog. On creation the screen may also request one
 * ad, either an interstitial or a full-screen video chosen by Constant.adType, unless utils.getPl
 * returns 1 or an ad-hiding flag is set.
 */
package com.evdador.textospeech.link;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.home.TTAdManagerHolder;
import com.evdador.textospeech.home.ttsConstant;
import com.evdador.textospeech.home.ttsContentActivity;
import com.evdador.textospeech.home.ttsUtils;
import com.evdador.textospeech.utils;
import com.evdador.textospeech.xf.TTS;

import java.io.IOException;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class lianjie extends Activity {



    private Document doc;
    private EditText et;
    private ProgressDialog pd;
    private String url ;

    public TTAdNative mTTAdNative;
    public StringBuilder sb;

    public TTNativeExpressAd mTTAd;
    public TTFullScreenVideoAd mttFullVideoAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lianjie);
        et = findViewById(R.id.et);

        // One dialog is reused for every extraction: tiqu sets it up and shows it, and the handler
        // dismisses it.
        pd = new ProgressDialog(this, 3);

        // mTTAdNative is created only when getPl is not 1, and loadCp returns early under the same
        // condition, so loadCp does not reach a null mTTAdNative through this check.
        if (utils.getPl(getApplicationContext()) != 1) {
            //step1:初始化sdk
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            //step2:创建TTAdNative对象
            mTTAdNative = ttAdManager.createAdNative(this);
        }
        loadCp(Constant.ad_array[3],Constant.ad_array1[0]);

    }


    public void loadCp(String codeId,String codeId1) {

        if (utils.getPl(getApplicationContext()) == 1 || Constant.hideAd || Constant.guanad){
            return;
        }

        // "0" requests an interstitial template ad with codeId; any other value requests a
        // full-screen video with codeId1.
        if (Constant.adType.equals("0")){

                   AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告代码位ID
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(350, 350)
                .setImageAcceptedSize(640, 320)
                .build();

        //请求插屏模板广告
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used; it is kept in a field so onDestroy can release it.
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
                        //渲染成功后展示广告
                        if (mTTAd == null){
                            return;
                        }
                        // Showing waits for a successful render, which is started only after this
                        // listener is attached.
                        mTTAd.showInteractionExpressAd(lianjie.this);
                    }
                });
                //开始渲染模板广告
                mTTAd.render();
            }
        });
            }else {

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId1) //广告代码位ID
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(TTAdConstant.VERTICAL)

                    .build();
            //请求全屏视频广告
            mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    // The ad is stored on load but shown only in the no-argument cached callback
                    // below.
                    mttFullVideoAd = ad;
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

                }

                @Override
                public void onFullScreenVideoCached() {

                    if (mttFullVideoAd != null) {
                        //获取视频广告的类型
                        mttFullVideoAd.getFullVideoAdType();
                        //视频缓存完成后展示广告
                        mttFullVideoAd.showFullScreenVideoAd(lianjie.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                        // Cleared after showing so a repeated cached callback does not show the
                        // same ad twice.
                        mttFullVideoAd = null;
                    }
                }
            });
        }

    }


    public void kongHang(View view) {
        // Removes every newline and every space, including those between words, so "a b\nc"
        // becomes "abc"; tabs and carriage returns stay.
        et.setText(et.getText().toString().replaceAll("\n", "").replaceAll(" ", ""));
    }

    public void goBack(View view) {
        finish();
    }

    public void qingchu(View view) {
        et.setText("");
    }

    public void langdu(View view) {
        // The text is stored through ttsUtils before either reading screen starts.
        ttsConstant.isContent = true;
        ttsUtils.setTtsContent(et.getText().toString(),this);


        // TTS opens directly when getPl is 1 and hideWeb is set; otherwise getBu chooses between
        // TTS and ttsContentActivity.
        if (utils.getPl(this) == 1 && Constant.hideWeb) {
            Intent i = new Intent();
            i.setClass(this, TTS.class);
            startActivity(i);
        } else {


        if (utils.getBu(lianjie.this)) {
            Intent i = new Intent();
            i.setClass(lianjie.this, TTS.class);
            startActivity(i);
        } else {
            Intent i = new Intent();
            i.setClass(lianjie.this, ttsContentActivity.class);
            startActivity(i);
        }
        }

    }

    public void fuzhi(View view) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
        cmb.setText(et.getText().toString());
        Toast.makeText(this, "复制成功！", Toast.LENGTH_SHORT).show();
    }

    public void tiqu(View view) {
        url = et.getText().toString();
        // toString never returns null here, so in practice only the empty check matters.
        if (url == null || url.equals("")) {
            Toast.makeText(this, "请输入网页链接", Toast.LENGTH_SHORT).show();
        } else if (url.length() < 10) {
            Toast.makeText(this, "网页链接格式不对！，这里是输入链接，提取链接中的文字，不要输入文字。", Toast.LENGTH_SHORT).show();
        } else if (!(url.substring(0, 8).equals("https://")) && !(url.substring(0, 7).equals("http://"))) {
            Toast.makeText(this, "网页链接格式不对！", Toast.LENGTH_SHORT).show();
        } else {
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条
            // Because the dialog cannot be dismissed by the user, the screen stays blocked until
            // the handler closes it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("正在提取文字...");
            pd.show();

            new Thread() {
                @Override
                public void run() {
                    // Both fields are reset on each run, so a failed fetch leaves doc null and the
                    // handler reports failure instead of showing text from an earlier fetch.
                    sb = new StringBuilder();
                    doc = null;
                    try {
                        // The download and parse run here, off the main thread; an IOException is
                        // only printed and leaves doc null.
                        doc = Jsoup.connect(url).get();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (doc != null) {
                        Elements title = doc.getElementsByTag("title");
                        // The title comes first, then each paragraph, each followed by a blank
                        // line: "<title>T</title><p>A</p><p>B</p>" yields "T\n\nA\n\nB\n\n".
                        sb.append(title.text() + "\n\n");
                        Elements content = doc.getElementsByTag("p");
                        for (Element contents : content) {
                            sb.append(contents.text() + "\n\n");
                        }
                    }

                    // The message is sent on both success and failure, so the dialog is always
                    // dismissed.
                    handler.sendEmptyMessage(0);
                }
            }.start();
        }
    }
    /**
     * Without a Looper argument, the Handler binds to the thread that creates the activity, the
     * main thread, so its UI updates run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (doc == null) {
                Toast.makeText(lianjie.this, "提取失败，请检查链接格式、连接网络！", Toast.LENGTH_SHORT).show();
            } else {
                et.setText(sb.toString());
            }
            pd.dismiss();
        }
    };

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    protected void onDestroy() {
        super.onDestroy();
        // Only the interstitial ad is released here; mTTAd stays null if none was loaded.
        if (mTTAd != null) {
            mTTAd.destroy();
        }

    }




}
