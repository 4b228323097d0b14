/*
 * Lists the saved voice files found under Constant.homePath, or shows an empty-state view whose
 * button leads to a text-to-speech screen. onCreate builds the adapter, then uses the storage
 * permission and whether any files were found to pick which view is visible and where the button
 * goes. The array held here is the same object the adapter edits when a row is deleted, so
 * deletions also change this field.
 */
package com.evdador.textospeech.localvoice;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.home.ttsContentActivity;
import com.evdador.textospeech.utils;
import com.evdador.textospeech.xf.TTS;

import org.json.JSONArray;

public class localVoiceActivity extends AppCompatActivity {
    public LinearLayout kongView;
    public RecyclerView mRecyclerView;
    public localVoiceAdapter mAdapter;
    public JSONArray jsonArray;
    public TextView makeVoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_voice);
        // The result is tested below for null as well as for zero length, so both cases count as
        // "no files".
        jsonArray = utils.getAllFiles(Constant.homePath, 0);
        makeVoice = findViewById(R.id.makeVoice);
        kongView = findViewById(R.id.kongView);
        // Built before the checks below but only attached to the list when files exist, since its
        // getItemCount reads jsonArray.length().
        mAdapter = new localVoiceAdapter(localVoiceActivity.this, jsonArray);
        mRecyclerView = findViewById(R.id.re);
        mRecyclerView.setLayoutManager(new GridLayoutManager(localVoiceActivity.this, 1));
        // Without write permission the list stays hidden whatever was found. The button then opens
        // TTS when getPl returns 1 and hideWeb is set, or else when getBu is true, and
        // ttsContentActivity otherwise.
        if (!utils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            kongView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            makeVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (utils.getPl(localVoiceActivity.this) == 1 && Constant.hideWeb) {
                        startActivity(new Intent(localVoiceActivity.this, TTS.class));
                        // Each branch finishes this screen, so it is not left on the back stack
                        // under the screen it opens.
                        finish();
                    } else {
                        if (utils.getBu(localVoiceActivity.this)) {
                            startActivity(new Intent(localVoiceActivity.this, TTS.class));
                            finish();
                        } else {
                            startActivity(new Intent(localVoiceActivity.this, ttsContentActivity.class));
                            finish();
                        }
                    }
                }
            });
        } else {
            // With permission but no files (or no folder yet), the button always opens
            // ttsContentActivity.
            if (jsonArray == null || jsonArray.length() == 0) {
                kongView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                makeVoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(localVoiceActivity.this, ttsContentActivity.class));
                        finish();
                    }
                });
            } else {
                kongView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setAdapter(mAdapter);
            }
        }
    }

    public void goBack(View view) {
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event finishes the screen; auto-repeat events from a held key go
        // to the default handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
