/*
 * Marks the current game as "ziti1" before anything else runs, so jieguoDialog reads and spends
 * the odd-character revive count. The screen keeps itself in the static stance while it is alive.
 * It hands the loaded level, the record view, the level view, the shared list and the RecyclerView
 * to xiangshiziAdapter, which builds the grid. Leaving is the same through the back button, goBack
 * or the back key: the screen just finishes.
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
 * Odd character: the saved level ("x10") and record ("jl3") are loaded, and the adapter fills the
 * first grid for that level.
 */
public class hanziActivity extends AppCompatActivity {
    public xiangshiziAdapter mAdapter;
    public static Activity stance;
    public List<xiangshiziData> xszData;
    public RecyclerView mRecyclerView;
    public int number;
    public TextView numTextView;
    public TextView jilu;
    public int sjl;
    public TTAdNative mTTAdNative;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hanzi);
        utils_home.ActivityVaule="ziti1";
        // The ad object is created only when utils.getPl is not 1; otherwise the adapter receives
        // null.
        if (utils.getPl(this.getApplicationContext()) != 1) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        }
        // Static, so other classes can reach this screen while it is open.
        stance = this;
        jilu=(TextView) findViewById(R.id.jilu);
        // On a first run nothing is saved yet, so the level reads as 1 and the label shows "第1关".
        number = utils_home.getX10(getSharedPreferences("x10", Context.MODE_PRIVATE));
        sjl = utils_home.getjl3(getSharedPreferences("jl3", Context.MODE_PRIVATE));
        numTextView = (TextView) findViewById(R.id.number);
        mRecyclerView=(RecyclerView)findViewById(R.id.re);
        xszData=new ArrayList<>();
        mAdapter = new xiangshiziAdapter(this,number,jilu,mTTAdNative, xszData,numTextView,mRecyclerView);
        // setData fills xszData and sets the layout manager for the level.
        mAdapter.setData();
        mRecyclerView.setAdapter(mAdapter);
        numTextView.setText("第"+number+"关");
        jilu.setText("最高纪录：第"+(sjl)+"关");
    }
    public void jiaocheng(View v){
        new AlertDialog.Builder(this)
                .setTitle("教程提示")
                .setMessage("找出与其他字不同的汉字并点击")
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
