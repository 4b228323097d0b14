/*
 * Help page that only shows its layout; both the goBack click handler and the system back key
 * close it.
 */
package com.synotro.piano;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evdador.textospeech.R;

public class jphelp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jphelp);
    }
    public void goBack(View view){
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
