package com.evdador.textospeech.localword;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

/**
 * The document shelf. Only its static context is read (by wordContentActivity, which closes the
 * shelf when the text is handed to the reading screen); nothing opens this screen, so it is null.
 */
public class wordShelfActivity extends AppCompatActivity {
    public static Activity context;
}
