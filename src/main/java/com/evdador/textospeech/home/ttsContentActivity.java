/*
 * The state of the play button lives in playstatus. play() sets it when playback starts, and the
 * synthesizer's events set it on every later change, so one button can start, pause and resume.
 * Text that was edited is read as edited, because playback always takes the box's current
 * contents. The synthesizer is built once in onCreate and stopped in onDestroy.
 */
package com.evdador.textospeech.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evdador.textospeech.R;
import com.evdador.textospeech.txt.Config;
import com.evdador.textospeech.txt.SettingDialog;
import com.evdador.textospeech.utils;
import com.unisound.client.SpeechSynthesizer;
import com.unisound.client.SpeechSynthesizerListener;

/**
 * 朗读页：显示别的页面用 ttsUtils.setTtsContent 交来的文字，用合成器读出来（播放、暂停、继续、停止）。
 * 语速、音量、音调和主播取自 utils 的偏好；设置打开 txt.SettingDialog，字号、背景、字体随它的
 * SettingListener 改到文字上（Config 里存着，下次打开照旧）。
 */
public class ttsContentActivity extends AppCompatActivity implements SettingDialog.SettingListener {
    public EditText et;
    public View bg;
    public ImageView playView;
    public SpeechSynthesizer mTTSPlayer;
    public SettingDialog settingDialog;
    public Config config;
    // 0 未朗读，1 朗读中，2 暂停
    public int playstatus = 0;

    // 背景 0..4 的颜色和其上的文字颜色（与 dialog_setting 的色块一致）
    public int[] bgColors = {0xFFFFFFFF, 0xFFF3E9C6, 0xFFCCE8CF, 0xFFD6E4F0, 0xFF2B2B2B};
    /**
     * The same index as bgColors: only type 4, the dark background, gets light text.
     */
    public int[] textColors = {0xFF333333, 0xFF333333, 0xFF333333, 0xFF333333, 0xFFBBBBBB};
    // 主播 0..6 的发音人（与编辑器相同）
    public String[] anchorVoiceCodes = {"xiaofeng", "lingling", "xiaowen", "xuanxuan", "tiantian", "tangtang", "kiyo"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tts_content);
        et = findViewById(R.id.et);
        bg = findViewById(R.id.bg);
        playView = findViewById(R.id.playView);

        // Every caller stores the text with setTtsContent before opening this screen (the document
        // screen without setting isContent), so the stored text is always the one shown.
        et.setText(ttsUtils.getTtsContent(this));
        // Cleared once the text is shown, so the flag does not carry over to a later opening.
        ttsConstant.isContent = false;

        config = Config.getInstance();
        // Pixels, the same unit changeFontSize uses, so a size from the dialog and a saved size
        // look alike.
        et.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.getFontSize());
        changeTypeFace(config.getTypeface(config.getTypefaceName()));
        changeBookBg(config.getBookBgType());

        // Built after the text and its look are in place; nothing here plays until the button is
        // pressed.
        initTTS();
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
                        // Start and resume both mean playing, so the next press pauses.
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
                // Any error resets to idle, so the next press starts the text again from the
                // beginning.
                playstatus = 0;
                playView.setBackground(getResources().getDrawable(R.drawable.wuxian_play));
                utils.setToast("朗读失败！", ttsContentActivity.this);
            }
        });
        mTTSPlayer.init(null);
    }

    //播放、暂停、继续
    public void play(View view) {
        if (playstatus == 1) {
            mTTSPlayer.pause();
        } else if (playstatus == 2) {
            mTTSPlayer.resume();
        } else {
            // Reads the box's current contents each time, so edits made since the last run are
            // read.
            String content = et.getText().toString();
            if (content.trim().equals("")) {
                utils.setToast("请输入文字！", this);
                return;
            }
            // The saved values are scaled by ten, so a speed of 5 is passed as 50.
            mTTSPlayer.setOption(2001, utils.getSpeed(this) * 10);
            mTTSPlayer.setOption(2003, utils.getVolume(this) * 10);
            mTTSPlayer.setOption(2002, utils.getPitch(this) * 10);
            // The saved anchor must be 0 to 6 to index anchorVoiceCodes.
            mTTSPlayer.setOption(2005, anchorVoiceCodes[utils.getAnchor(this)]);
            // Set before the start event arrives, so a quick second tap pauses instead of calling
            // playText again.
            playstatus = 1;
            mTTSPlayer.playText(content);
        }
    }

    public void stop(View view) {
        mTTSPlayer.stop();
        // Goes back to idle and sets the play icon directly, without waiting for an event.
        playstatus = 0;
        playView.setBackground(getResources().getDrawable(R.drawable.wuxian_play));
    }

    public void setting(View view) {
        // A new dialog each time; it reports its changes through the three methods below.
        settingDialog = new SettingDialog(this);
        settingDialog.setSettingListener(this);
        settingDialog.show();
    }

    //字号（像素）
    @Override
    public void changeFontSize(int fontSize) {
        et.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    @Override
    public void changeTypeFace(Typeface typeface) {
        et.setTypeface(typeface);
    }

    @Override
    public void changeBookBg(int type) {
        // The type must be 0 to 4 to index both colour arrays.
        bg.setBackgroundColor(bgColors[type]);
        et.setTextColor(textColors[type]);
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen destroyed before initTTS ran.
        if (mTTSPlayer != null) {
            mTTSPlayer.stop();
        }
    }
}
