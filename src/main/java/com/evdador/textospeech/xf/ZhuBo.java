/*
 * Lets the user pick a voice from a list of views. A tap maps the view id to a voice name, writes
 * it to constant.zhuboText and closes the activity, so the caller reads the choice from that
 * static field afterwards. On creation the activity also overwrites constant.cancelTxt. That
 * changes the default cancel label of every CommomDialog built later in the process, because
 * nothing here restores it. Leaving through back or goBack keeps the previous choice.
 */
package com.evdador.textospeech.xf;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.evdador.textospeech.R;

/**
 * 播音员发音人选择界面
 */

public class ZhuBo extends AppCompatActivity {

    /**
     * Starts empty and changes only when a listed id matches.
     */
    private String voiceName = "";
    private MediaPlayer mediaPlayer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhu_bo);
        // This value stays in place after the activity finishes.
        constant.cancelTxt = "试听";

    }

    /**
     * Each case maps one view id to a voice name. If the id matches no case, the current voiceName
     * is still written and the activity still closes. On the first tap that value is the empty
     * string.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xiaoyan:
                voiceName = "小燕";
                break;
            case R.id.xiaomeng:
                voiceName = "小梦";
                break;
            case R.id.xiaolin:
                voiceName = "晓琳";
                break;
            case R.id.hengli:
                voiceName = "亨利";
                break;
            case R.id.kaiselin:
                voiceName = "凯瑟琳";
                break;
            case R.id.mali:
                voiceName = "玛丽";
                break;
            case R.id.yefang:
                voiceName = "叶芳";
                break;
            case R.id.xiaojun:
                voiceName = "小筠";
                break;
            case R.id.xiaoqiang:
                voiceName = "小强";
                break;
            case R.id.xiaoqi:
                voiceName = "小琪";
                break;
            case R.id.xiaofeng:
                voiceName = "小峰";
                break;
            case R.id.xiaokun:
                voiceName = "小坤";
                break;
            case R.id.xiaochun:
                voiceName = "小春";
                break;
            case R.id.xiaobao:
                voiceName = "小宝";
                break;
            case R.id.xiaoxin:
                voiceName = "蜡笔小新";
                break;
            case R.id.xiaomei:
                voiceName = "小梅";
                break;
            case R.id.xiaoyun:
                voiceName = "小芸";
                break;
            case R.id.xiaojing:
                voiceName = "小婧";
                break;
            case R.id.laosun:
                voiceName = "老孙";
                break;
            case R.id.tanglaoya:
                voiceName = "唐老鸭";
                break;
            case R.id.xiaorong:
                voiceName = "小蓉";
                break;
            case R.id.xujiu:
                voiceName = "许久";
                break;
            case R.id.nannan:
                voiceName = "楠楠";
                break;
            case R.id.xiaoying:
                voiceName = "小莹";
                break;
            case R.id.xiaoyu:
                voiceName = "小宇";
                break;
            case R.id.xiaoping:
                voiceName = "小萍";
                break;
            case R.id.xiaoyanjiu:
                voiceName = "小研";
                break;
            case R.id.xuduo:
                voiceName = "许多";
                break;
            case R.id.xiaowanzi:
                voiceName = "小丸子";
                break;
        }
        if (voiceName.equals("小梅") || voiceName.equals("小蓉") || voiceName.equals("小芸") || voiceName.equals("小坤") || voiceName.equals("小强") || voiceName.equals("小莹")) {

        }

        // The static field is written before finish, so the caller sees the choice when it
        // resumes.
        constant.zhuboText = voiceName;
        finish();
    }

    /**
     * Closes without touching zhuboText, so the earlier selection stays.
     */
    public void goBack(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count 0, finishes the activity and returns false.
        // Repeats from a held key go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released only when one exists, so a null player is skipped.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }
}
