package com.evdador.textospeech;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.evdador.textospeech.localvoice.localVoiceActivity;

/**
 * Shown after a voice is saved: where the file lies, and the way to the saved audio.
 */
public class success extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        TextView path = (TextView) findViewById(R.id.path);
        path.setText("语音文件保存在手机文件夹“" + Constant.name + "”中");
    }

    public void localVoice(View v) {
        startActivity(new Intent(this, localVoiceActivity.class));
        finish();
    }

    public void goBack(View v) {
        finish();
    }
}
