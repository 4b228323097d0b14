package com.evdador.textospeech.integral;

import android.support.v7.app.AppCompatActivity;

// SKELETON: compile-only placeholder, replaced by the area that owns it.
public class vipActivity extends AppCompatActivity {
}
