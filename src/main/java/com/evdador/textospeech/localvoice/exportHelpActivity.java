/*
 * Shows a fixed help page from the activity_export_help layout; the layout's back control (goBack)
 * and the hardware back key both simply finish it.
 */
package com.evdador.textospeech.localvoice;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evdador.textospeech.R;

public class exportHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_help);
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
