/*
 * Reads the text in the edit box aloud with a chosen voice through the com.unisound
 * SpeechSynthesizer. Each edit is mirrored into constant.tts_etText. playstatus holds the playback
 * state: play reads it to choose start, pause or resume, and the synthesizer's events keep it
 * current. Choosing a voice leaves for ZhuBo with isZhuBo set; onResume compares the name with
 * lastZhubo and, if it changed, offers a sample through showDialog.
 */
package com.evdador.textospeech.xf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdador.textospeech.R;
import com.evdador.textospeech.home.ttsConstant;
import com.evdador.textospeech.home.ttsUtils;
import com.evdador.textospeech.utils;
import com.unisound.client.SpeechSynthesizer;
import com.unisound.client.SpeechSynthesizerListener;

/**
 * 朗读页（选主播版）：显示交来的文字（constant.tts_etText），在 ZhuBo 里选主播（constant.zhuboText），
 * 用那位主播读出来。选好回来时 CommomDialog 问一句：试听或确定。
 */
public class TTS extends AppCompatActivity {
    public EditText et;
    public TextView zhuboView;
    public ImageView playView;
    public SpeechSynthesizer mTTSPlayer;
    public CommomDialog commomDialog;
    // 0 未朗读，1 朗读中，2 暂停
    public int playstatus = 0;
    // 去 ZhuBo 之前的主播；回来时换了才弹框
    public boolean isZhuBo = false;
    public String lastZhubo = "";

    // ZhuBo 的主播名与发音人代码（ZhuBo 界面里各项的 id）
    public String[] zhuboNames = {"小燕", "小梦", "晓琳", "亨利", "凯瑟琳", "玛丽", "叶芳", "小筠", "小强", "小琪",
            "小峰", "小坤", "小春", "小宝", "蜡笔小新", "小梅", "小芸", "小婧", "老孙", "唐老鸭",
            "小蓉", "许久", "楠楠", "小莹", "小宇", "小萍", "小研", "许多", "小丸子"};
    /**
     * Parallel to zhuboNames: the code at index i belongs to the name at index i, so both arrays
     * must keep the same order and length.
     */
    public String[] zhuboCodes = {"xiaoyan", "xiaomeng", "xiaolin", "hengli", "kaiselin", "mali", "yefang", "xiaojun", "xiaoqiang", "xiaoqi",
            "xiaofeng", "xiaokun", "xiaochun", "xiaobao", "xiaoxin", "xiaomei", "xiaoyun", "xiaojing", "laosun", "tanglaoya",
            "xiaorong", "xujiu", "nannan", "xiaoying", "xiaoyu", "xiaoping", "xiaoyanjiu", "xuduo", "xiaowanzi"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tts);
        et = findViewById(R.id.etText);
        zhuboView = findViewById(R.id.zhuboView);
        playView = findViewById(R.id.playView);

        // isContent: another screen has just handed text over; without it (the saved-audio screen's
        // "make a voice") the text typed here before is kept.
        if (ttsConstant.isContent) {
            // The flag is cleared right after loading, so a later launch keeps what was typed
            // instead of reloading the handed-over text.
            constant.tts_etText = ttsUtils.getTtsContent(this);
            ttsConstant.isContent = false;
        }
        et.setText(constant.tts_etText);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The next onCreate shows constant.tts_etText, so it gets the last edit made here.
                constant.tts_etText = s.toString();
            }
        });
        zhuboView.setText("主播：" + constant.zhuboText + "（点击更换）");
        initTTS();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs at first start. The flag limits the check to a return from ZhuBo and
        // is cleared, so a later resume does not ask again.
        if (isZhuBo) {
            isZhuBo = false;
            zhuboView.setText("主播：" + constant.zhuboText + "（点击更换）");
            if (!constant.zhuboText.equals(lastZhubo)) {
                showDialog();
            }
        }
    }

    //选好主播：试听（cancel 的字来自 constant.cancelTxt，ZhuBo 设为“试听”）或确定
    public void showDialog() {
        final String sample = "你好，我是" + constant.zhuboText + "。";
        // Confirm stops any playback and closes the dialog. The other button speaks the sample and
        // leaves the dialog open, so it can be heard again.
        commomDialog = new CommomDialog(this, R.style.dialog, sample, new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    stop(null);
                    dialog.dismiss();
                } else {
                    speak(sample);
                }
            }
        }).setTitle("已选主播：" + constant.zhuboText);
        commomDialog.show();
    }

    public void initTTS() {
        mTTSPlayer = new SpeechSynthesizer(this, "YOUR_APP_KEY", "YOUR_APP_SECRET");
        mTTSPlayer.setOption(2004, utils.SAMPLE_RATE);
        mTTSPlayer.setTTSListener(new SpeechSynthesizerListener() {
            @Override
            public void onEvent(int type) {
                switch (type) {
                    case 2106://开始播放
                    case 2109://恢复
                        playstatus = 1;
                        playView.setBackground(getResources().getDrawable(R.drawable.wuxian_pause));
                        break;
                    case 2108://暂停
                        playstatus = 2;
                        playView.setBackground(getResources().getDrawable(R.drawable.wuxian_play));
                        break;
                    case 2111://读完
                        playstatus = 0;
                        playView.setBackground(getResources().getDrawable(R.drawable.wuxian_play));
                        break;
                }
            }

            @Override
            public void onError(int type, String errorMSG) {
                // Any error returns to state 0, so the next play press starts the text from the
                // beginning.
                playstatus = 0;
                playView.setBackground(getResources().getDrawable(R.drawable.wuxian_play));
                utils.setToast("朗读失败！", TTS.this);
            }
        });
        mTTSPlayer.init(null);
    }

    //当前主播的发音人
    public String voiceCode() {
        // Looks the name up in order; an unknown name falls back to the first code, "xiaoyan".
        for (int i = 0; i < zhuboNames.length; i++) {
            if (zhuboNames[i].equals(constant.zhuboText)) {
                return zhuboCodes[i];
            }
        }
        return zhuboCodes[0];
    }

    public void speak(String text) {
        // Stored settings run 1..10 and are sent times ten, so a speed of 5 becomes 50. They are
        // read on every call, so changes made in the settings dialog apply to the next playback.
        mTTSPlayer.setOption(2001, utils.getSpeed(this) * 10);
        mTTSPlayer.setOption(2003, utils.getVolume(this) * 10);
        mTTSPlayer.setOption(2002, utils.getPitch(this) * 10);
        mTTSPlayer.setOption(2005, voiceCode());
        // Set before the start event arrives, so a second press during start-up pauses instead of
        // starting again.
        playstatus = 1;
        mTTSPlayer.playText(text);
    }

    //播放、暂停、继续
    public void play(View view) {
        if (playstatus == 1) {
            mTTSPlayer.pause();
        } else if (playstatus == 2) {
            mTTSPlayer.resume();
        } else {
            // Only state 0 reads the box. Blank or whitespace-only text shows a toast and plays
            // nothing.
            String content = et.getText().toString();
            if (content.trim().equals("")) {
                utils.setToast("请输入文字！", this);
                return;
            }
            speak(content);
        }
    }

    public void stop(View view) {
        // Resets the state and icon at once instead of waiting for an event.
        mTTSPlayer.stop();
        playstatus = 0;
        playView.setBackground(getResources().getDrawable(R.drawable.wuxian_play));
    }

    public void zhubo(View view) {
        // Stops first, so nothing keeps speaking while a voice is chosen. lastZhubo is taken
        // before leaving so that onResume can tell whether the name changed.
        stop(view);
        isZhuBo = true;
        lastZhubo = constant.zhuboText;
        startActivity(new Intent(this, ZhuBo.class));
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTTSPlayer != null) {
            mTTSPlayer.stop();
        }
    }
}
