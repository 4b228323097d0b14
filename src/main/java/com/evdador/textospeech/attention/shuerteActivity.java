/*
 * Hosts a grid game in which numbered tiles are tapped in order. onCreate reads the saved level
 * and best record from one of six preference stores, chosen by data.shuerteN. It then fills szData
 * with a shuffled 1..n sequence and passes that list, the two labels and the RecyclerView to
 * shuerteAdapter. The instance keeps itself in the static stance field so other code can finish
 * it, and onDestroy clears that field.
 */
package com.evdador.textospeech.attention;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.evdador.textospeech.R;
import com.evdador.textospeech.home.TTAdManagerHolder;
import com.evdador.textospeech.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class shuerteActivity extends AppCompatActivity {
    public shuerteAdapter mAdapter;
    /**
     * Static handle to the live instance; onDestroy clears it only if it still points to this
     * instance, so a newer instance keeps its handle.
     */
    public static Activity stance;
    public List<shuerteData> szData;
    public RecyclerView mRecyclerView;
    public int number;
    public TextView numTextView;
    public TextView jilu;
    public int sjl;
    public TTAdNative mTTAdNative;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuerte);
        utils_home.ActivityVaule="shuerte1";
        // When getPl returns 1, no ad loader is created and the adapter receives null.
        if (utils.getPl(this.getApplicationContext()) != 1) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        }
        stance = this;
        jilu=(TextView) findViewById(R.id.jilu);
        // Reads the saved level and best record from the preference pair that matches the grid
        // size. Any other shuerteN leaves both at their default of 0, so the labels show level 0.
        if (data.shuerteN==4*4){
            number = utils_home.getX12(getSharedPreferences("x12", Context.MODE_PRIVATE));
            sjl = utils_home.getSjl1(getSharedPreferences("sjl1", Context.MODE_PRIVATE));
        }
        else if (data.shuerteN==5*5){
            number = utils_home.getX13(getSharedPreferences("x13", Context.MODE_PRIVATE));
            sjl = utils_home.getSjl2(getSharedPreferences("sjl2", Context.MODE_PRIVATE));
        }
        else if (data.shuerteN==6*6){
            number = utils_home.getX14(getSharedPreferences("x14", Context.MODE_PRIVATE));
            sjl = utils_home.getSjl3(getSharedPreferences("sjl3", Context.MODE_PRIVATE));
        }
        else if (data.shuerteN==6*7){
            number = utils_home.getX15(getSharedPreferences("x15", Context.MODE_PRIVATE));
            sjl = utils_home.getSjl4(getSharedPreferences("sjl4", Context.MODE_PRIVATE));
        }
        else if (data.shuerteN==6*8){
            number = utils_home.getX16(getSharedPreferences("x16", Context.MODE_PRIVATE));
            sjl = utils_home.getSjl5(getSharedPreferences("sjl5", Context.MODE_PRIVATE));

        }
        else if (data.shuerteN==6*9){
            number = utils_home.getX17(getSharedPreferences("x17", Context.MODE_PRIVATE));
            sjl = utils_home.getSjl6(getSharedPreferences("sjl6", Context.MODE_PRIVATE));
        }
        numTextView = (TextView) findViewById(R.id.number);
        mRecyclerView=(RecyclerView)findViewById(R.id.re);
        szData=new ArrayList<>();
        // The list is filled before the adapter is built, so the first layout already holds all n
        // numbers.
        setData(data.shuerteN);
        mAdapter = new shuerteAdapter(this,number,jilu,mTTAdNative, szData,numTextView,mRecyclerView);
        // The column count comes from data.shuerteX, which is set apart from the tile count n.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, data.shuerteX));
        mRecyclerView.setAdapter(mAdapter);
        numTextView.setText("第"+number+"关");
        jilu.setText("最高纪录：第"+(sjl)+"关");
    }
    public void jiaocheng(View v){
        new AlertDialog.Builder(this)
                .setTitle("教程提示")
                .setMessage("按照数字顺序点击方格")
                .setCancelable(true)
                .show();
    }
    /**
     * Draws random values in 0..n-1 into a LinkedHashSet until all n distinct values have
     * appeared; insertion order makes the set a random permutation, and adding 1 yields 1..n. For
     * example, n=16 gives 1..16 shuffled. The loop ends only once every value has been drawn, so
     * the number of draws grows faster than n; an n of 0 leaves the list empty.
     */
    public void setData(int n){
        szData.clear();
        Set<Integer> mSet = new HashSet<Integer>();
        Set<Integer> integerSet = new LinkedHashSet<Integer>();
        while (integerSet.size()<n) {
            int i = (int) (Math.random()*n);
            integerSet.add(i);
        }
        List<Integer> tempList = new ArrayList<Integer>(integerSet);
        for (int i=0;i<tempList.size();i++){
            szData.add(new shuerteData(tempList.get(i)+1));
        }
    }
    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stance == this) stance = null;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-press event finishes the activity and is reported as not handled;
        // key repeats and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
