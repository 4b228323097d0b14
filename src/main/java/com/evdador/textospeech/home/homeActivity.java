/*
 * On API 23 and above, onCreate checks three permissions and sends the missing ones in a single
 * request with code 1024. It starts nothing else. This class has no result handler, so a denial
 * does not block any entry. Every other method has the public void name(View) shape that
 * android:onClick needs, and each opens one screen with an explicit Intent. Only text changes
 * shared state before starting its screen.
 */
package com.evdador.textospeech.home;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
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
import com.evdador.textospeech.utils;
import com.evdador.textospeech.vtt.voiceToTextActivity;
import com.evdador.textospeech.wzs.MainActivity;
import com.synotro.piano.PianoHomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher screen: one entry for each screen that nothing else opens.
 */
public class homeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        //朗读页要读手机状态和存储权限，启动时申请缺少的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> lackedPermission = new ArrayList<>();
            for (String permission : new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) {
                // A permission already granted is skipped, so the system dialog lists only what is
                // still missing.
                if (!utils.hasPermission(this, permission)) {
                    lackedPermission.add(permission);
                }
            }
            // A user who has granted all three sees no request at all.
            if (lackedPermission.size() != 0) {
                requestPermissions(lackedPermission.toArray(new String[0]), 1024);
            }
        }
    }

    public void wzs(View v) {
        startActivity(new Intent(this, MainActivity.class));
    }

    public void text(View v) {
        //从首页打开文本记录，朗读时进入朗读页
        Constant.isStartMain = true;
        // Set before the start, because the text screen reads the flag while it starts up.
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
