package com.evdador.textospeech.localmusic;

import android.support.v7.app.AppCompatActivity;

// SKELETON: compile-only placeholder, replaced by the area that owns it.
public class localMusicActivity extends AppCompatActivity {
}
