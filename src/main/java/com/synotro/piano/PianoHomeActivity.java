/*
 * Hub screen that shows the name of the currently chosen song and has buttons that open the song
 * list, the help page, the user's own songs and the piano screen. The name is kept in
 * pianoContant.musicName, which zjjp sets when a song is picked.
 */
package com.synotro.piano;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.evdador.textospeech.R;

public class PianoHomeActivity extends AppCompatActivity {
    private TextView text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piano_home);
        text = ((TextView) findViewById(R.id.text));
        text.setText(pianoContant.musicName);
    }
    public void jianpu(View view){
        Intent i = new Intent(PianoHomeActivity.this,JianPuHome.class);
        startActivity(i);
    }
    public void help(View view){
        Intent i = new Intent(PianoHomeActivity.this,jphelp.class);
        startActivity(i);
    }
    public void zijian(View view){
        Intent i = new Intent(PianoHomeActivity.this,zjjpHome.class);
        startActivity(i);
    }
    public void gangqin(View view){
        Intent i = new Intent(PianoHomeActivity.this,PianoActivity.class);
        startActivity(i);
    }
    public void goBack(View view){
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
    @Override
    public void onResume() {
        super.onResume();
        text.setText(pianoContant.musicName);
    }
}
