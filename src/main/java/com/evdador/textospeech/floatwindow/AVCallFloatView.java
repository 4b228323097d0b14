/*
 * The view only reads data.state and never writes it; start writes listcc, isStop and number, then
 * sets the button label. play is static, so the last view built owns the button that any code
 * reaching AVCallFloatView.play updates. Every voice setting is read from utils at the moment
 * start runs, so a change takes effect on the next fresh start, not on a resume.
 */
package com.evdador.textospeech.floatwindow;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdador.textospeech.R;
import com.evdador.textospeech.utils;

import java.util.ArrayList;

/**
 * The floating control: one play button. Pressed when idle it reads the copied text paragraph
 * by paragraph with floatWindowActivity.mTTSPlayer (the activity's listener chains the rest);
 * pressed again it pauses, then resumes, following data.state.
 */
public class AVCallFloatView extends FrameLayout {

    public static TextView play;
    //与 SelectDialog 主播的顺序一致
    public String[] anchorVoiceCodes = new String[]{"xiaofeng", "lingling", "xiaowen", "xuanxuan", "tiantian", "tangtang", "kiyo"};
    public Context context;

    public AVCallFloatView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.float_window_layout, this);
        play = (TextView) findViewById(R.id.play);
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing or resuming changes only the label here; the state itself changes
                // elsewhere.
                if (data.state == 1) {
                    floatWindowActivity.mTTSPlayer.pause();
                    play.setText("继续");
                } else if (data.state == 2) {
                    floatWindowActivity.mTTSPlayer.resume();
                    play.setText("暂停");
                } else {
                    start();
                }
            }
        });
    }

    //取剪贴板的文字，按行分段（跳过空行），从第一段读起
    public void start() {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = cmb.getText();
        ArrayList<String> list = new ArrayList<>();
        if (text != null) {
            // "a\r\n\r\n b " splits into "a\r", "\r" and " b "; trimming removes the "\r" and
            // spaces, giving ["a", "b"].
            for (String s : text.toString().split("\n")) {
                if (!s.trim().equals("")) {
                    list.add(s.trim());
                }
            }
        }
        // A missing clipboard or one holding only blank lines shows a toast and leaves the
        // existing list and state as they were.
        if (list.size() == 0) {
            utils.setToast("请先复制要朗读的文字", context);
            return;
        }
        data.listcc = list;
        data.isStop = false;
        // The saved values are scaled by ten, so a speed of 5 is passed as 50.
        floatWindowActivity.mTTSPlayer.setOption(2001, utils.getSpeed(context) * 10);
        floatWindowActivity.mTTSPlayer.setOption(2003, utils.getVolume(context) * 10);
        floatWindowActivity.mTTSPlayer.setOption(2002, utils.getPitch(context) * 10);
        floatWindowActivity.mTTSPlayer.setOption(2005, anchorVoiceCodes[utils.getAnchor(context)]);
        floatWindowActivity.mTTSPlayer.playText(data.listcc.get(0));
        // Paragraph 0 is already playing, so the next paragraph to read is index 1.
        data.number = 1;
        play.setText("暂停");
    }
}
