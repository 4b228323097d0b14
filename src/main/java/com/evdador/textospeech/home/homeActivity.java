package com.evdador.textospeech.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.attention.colorActivity;
import com.evdador.textospeech.attention.hanziActivity;
import com.evdador.textospeech.attention.shuerteHomeActivity;
import com.evdador.textospeech.floatwindow.floatWindowActivity;
import com.evdador.textospeech.link.lianjie;
import com.evdador.textospeech.localvoice.localVoiceActivity;
import com.evdador.textospeech.localword.wordScanActivity;
import com.evdador.textospeech.morevoice.moreVoiceActivity;
import com.evdador.textospeech.text.textActivity;
import com.evdador.textospeech.vtt.voiceToTextActivity;
import com.evdador.textospeech.wzs.MainActivity;
import com.synotro.piano.PianoHomeActivity;

/**
 * The launcher screen: one entry for each screen that nothing else opens.
 */
public class homeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }

    public void wzs(View v) {
        startActivity(new Intent(this, MainActivity.class));
    }

    public void text(View v) {
        //从首页打开文本记录，朗读时进入朗读页
        Constant.isStartMain = true;
        startActivity(new Intent(this, textActivity.class));
    }

    public void localVoice(View v) {
        startActivity(new Intent(this, localVoiceActivity.class));
    }

    public void word(View v) {
        startActivity(new Intent(this, wordScanActivity.class));
    }

    public void moreVoice(View v) {
        startActivity(new Intent(this, moreVoiceActivity.class));
    }

    public void floatWindow(View v) {
        startActivity(new Intent(this, floatWindowActivity.class));
    }

    public void vtt(View v) {
        startActivity(new Intent(this, voiceToTextActivity.class));
    }

    public void link(View v) {
        startActivity(new Intent(this, lianjie.class));
    }

    public void shuerte(View v) {
        startActivity(new Intent(this, shuerteHomeActivity.class));
    }

    public void color(View v) {
        startActivity(new Intent(this, colorActivity.class));
    }

    public void hanzi(View v) {
        startActivity(new Intent(this, hanziActivity.class));
    }

    public void piano(View v) {
        startActivity(new Intent(this, PianoHomeActivity.class));
    }
}
