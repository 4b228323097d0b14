/*
 * Menu screen that picks a grid size and opens shuerteActivity: each button handler writes a cell
 * count and a matching shuerteX value to the static data fields before starting the game.
 */
package com.evdador.textospeech.attention;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.evdador.textospeech.R;

public class shuerteHomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuerte_home);
    }
    /**
     * The adapter's record and level methods recognise only the six counts these handlers set: 16,
     * 25, 36, 42, 48 and 54.
     */
    public void but1(View v){
        data.shuerteN=16;
        data.shuerteX=4;
        startActivity(new Intent(shuerteHomeActivity.this,shuerteActivity.class));
    }
    public void but2(View v){
        data.shuerteN=25;
        data.shuerteX=5;
        startActivity(new Intent(shuerteHomeActivity.this,shuerteActivity.class));
    }
    public void but3(View v){
        data.shuerteN=36;
        data.shuerteX=6;
        startActivity(new Intent(shuerteHomeActivity.this,shuerteActivity.class));
    }
    /**
     * The 42, 48 and 54 cell grids all share shuerteX 6 with the 36 cell grid.
     */
    public void but4(View v){
        data.shuerteN=42;
        data.shuerteX=6;
        startActivity(new Intent(shuerteHomeActivity.this,shuerteActivity.class));
    }
    public void but5(View v){
        data.shuerteN=48;
        data.shuerteX=6;
        startActivity(new Intent(shuerteHomeActivity.this,shuerteActivity.class));
    }
    public void but6(View v){
        data.shuerteN=54;
        data.shuerteX=6;
        startActivity(new Intent(shuerteHomeActivity.this,shuerteActivity.class));
    }
    public void goBack(View v){
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back event finishes; repeat events from a held key go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
