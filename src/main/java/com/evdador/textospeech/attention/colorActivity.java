/*
 * Marks the current game as "secai1" before anything else runs, so jieguoDialog reads and spends
 * the odd-colour revive count. The screen keeps itself in the static stance while it is alive. It
 * hands the loaded level, the record view, the level view, the shared list and the RecyclerView to
 * secaiAdapter, which fills the grid. Leaving is the same through the back button, goBack or the
 * back key: the screen just finishes.
 */
package com.evdador.textospeech.attention;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.evdador.textospeech.R;
import com.evdador.textospeech.home.TTAdManagerHolder;
import com.evdador.textospeech.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Odd colour: the saved level ("x9") and record ("jl2") are loaded, and the adapter fills the
 * first grid for that level.
 */
public class colorActivity extends AppCompatActivity {
    public secaiAdapter mAdapter;
    public static Activity stance;
    public List<secaiData> scData;
    public RecyclerView mRecyclerView;
    public int number;
    public TextView numTextView;
    public TextView jilu;
    public int sjl;
    public TTAdNative mTTAdNative;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);
        utils_home.ActivityVaule="secai1";
        // The ad object is created only when utils.getPl is not 1; otherwise the adapter receives
        // null.
        if (utils.getPl(this.getApplicationContext()) != 1) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        }
        // Static, so other classes can reach this screen while it is open.
        stance = this;
        jilu=(TextView) findViewById(R.id.jilu);
        // On a first run nothing is saved yet, so the level reads as 1 and the label shows "第1关".
        number = utils_home.getX9(getSharedPreferences("x9", Context.MODE_PRIVATE));
        sjl = utils_home.getjl2(getSharedPreferences("jl2", Context.MODE_PRIVATE));
        numTextView = (TextView) findViewById(R.id.number);
        mRecyclerView=(RecyclerView)findViewById(R.id.re);
        scData=new ArrayList<>();
        mAdapter = new secaiAdapter(this,number,jilu,mTTAdNative, scData,numTextView,mRecyclerView);
        // setData fills scData and sets the layout manager for the level.
        mAdapter.setData();
        mRecyclerView.setAdapter(mAdapter);
        numTextView.setText("第"+number+"关");
        jilu.setText("最高纪录：第"+(sjl)+"关");
    }
    public void jiaocheng(View v){
        new AlertDialog.Builder(this)
                .setTitle("教程提示")
                .setMessage("找出颜色不同的方块并点击")
                .setCancelable(true)
                .show();
    }
    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only if it still points here, so a newer instance that already
        // replaced it is not wiped.
        if (stance == this) stance = null;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event finishes the screen and returns false; repeat events from
        // a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
