package com.evdador.textospeech.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.utils;

/**
 * 朗读页设置里打开的对话框。mode 3 语速、音量、音调（1..10），mode 1 主播（回调 0..6）。
 * 选择直接存到朗读读取的地方（utils 的偏好，主播另记 Constant.fyr），朗读下次开始时用上。
 */
public class ttsContentDialog extends Dialog implements View.OnClickListener {
    public Activity context;
    public int mode;
    public OnCloseListener listener;
    public LinearLayout linear;

    public String[] anchorNames = {"小峰", "小玲", "小雯", "小萱", "小天", "小糖", "小可"};

    public ttsContentDialog(Activity context, int mode, int theme, OnCloseListener listener) {
        super(context, theme);
        this.context = context;
        this.mode = mode;
        this.listener = listener;
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, int confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tts_content);
        TextView title = (TextView) findViewById(R.id.title);
        linear = (LinearLayout) findViewById(R.id.linear);
        findViewById(R.id.close).setOnClickListener(this);
        if (mode == 3) {
            title.setText("语速、音量、音调");
            findViewById(R.id.seekLayout).setVisibility(View.VISIBLE);
            initSeek(R.id.speedSeek, R.id.speedText, "语速", utils.getSpeed(context));
            initSeek(R.id.volumeSeek, R.id.volumeText, "音量", utils.getVolume(context));
            initSeek(R.id.pitchSeek, R.id.pitchText, "音调", utils.getPitch(context));
        } else if (mode == 1) {
            title.setText("主播");
            int anchor = utils.getAnchor(context);
            for (int i = 0; i < anchorNames.length; i++) {
                TextView option = (TextView) getLayoutInflater().inflate(R.layout.item_select, linear, false);
                option.setText(anchorNames[i]);
                option.setTag(i);
                option.setTextColor(context.getResources().getColor(i == anchor ? R.color.colorApp : R.color.b));
                option.setOnClickListener(this);
                linear.addView(option);
            }
        }
    }

    //进度 0..9 对应 1..10
    public void initSeek(final int seekId, int textId, final String name, int vaule) {
        final TextView label = (TextView) findViewById(textId);
        label.setText(name + "：" + vaule);
        SeekBar seek = (SeekBar) findViewById(seekId);
        seek.setProgress(vaule - 1);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int v = progress + 1;
                label.setText(name + "：" + v);
                if (seekId == R.id.speedSeek) {
                    utils.setSpeed(v, context);
                } else if (seekId == R.id.volumeSeek) {
                    utils.setVolume(v, context);
                } else {
                    utils.setPitch(v, context);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
            return;
        }
        int i = (Integer) v.getTag();
        Constant.fyr = i;
        utils.setAnchor(i, context);
        for (int k = 0; k < linear.getChildCount(); k++) {
            TextView option = (TextView) linear.getChildAt(k);
            option.setTextColor(context.getResources().getColor(option == v ? R.color.colorApp : R.color.b));
        }
        if (listener != null) {
            listener.onClick(this, i);
        }
    }
}
