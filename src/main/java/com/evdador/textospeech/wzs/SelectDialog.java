/*
 * Builds one dialog of either tappable options or sliders, picked by type in onCreate. Each option
 * row is a TextView whose tag is the number handed to the listener. A tap goes from that tag
 * through onClick, which saves font size or voice through utils, recolors the rows and then
 * reports the number. Sliders save speed, volume or pitch as they move and report nothing.
 */
package com.evdador.textospeech.wzs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.utils;

/**
 * Choice dialog of the reading screens. type 0 font size reports 7..11, type 1 music reports
 * 16 local music, 17 cut music, 18 no music, type 2 voice reports 0..6, type 3 sets speed,
 * volume and pitch (1..10), type 4 text tools report 12 keep, 13 records, 14 clear, 15 strip.
 * The choice is kept here where reading reads it; the callers only redraw.
 */
public class SelectDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public int type;
    public OnCloseListener listener;
    /**
     * Holds the rows added in onCreate. onClick casts every child to TextView when recoloring, so
     * for types 0 and 2 it must hold only option rows.
     */
    public LinearLayout linear;

    /**
     * Each array's order fixes the tags: names[i] gets tag first + i. So "中" in fontNames gets tag
     * 9, and "小雯" in anchorNames gets 2.
     */
    public String[] fontNames = {"小", "较小", "中", "较大", "大"};
    public String[] musicNames = {"本地音乐", "截取音乐", "不要音乐"};
    public String[] anchorNames = {"小峰", "小玲", "小雯", "小萱", "小天", "小糖", "小可"};
    public String[] toolNames = {"保存到文本记录", "打开文本记录", "清空文字", "去除空格换行"};

    public SelectDialog(Context context, int type, int theme, OnCloseListener listener) {
        super(context, theme);
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, int i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        TextView title = (TextView) findViewById(R.id.title);
        linear = (LinearLayout) findViewById(R.id.linear);
        findViewById(R.id.close).setOnClickListener(this);
        // The last argument is the tag to highlight: a stored font size of 2 gives 9, the tag of
        // "中". Types 1 and 4 pass -1, which no tag equals, so no row starts highlighted.
        if (type == 0) {
            title.setText("字体大小");
            addOptions(fontNames, 7, utils.getZiti(context) + 7);
        } else if (type == 1) {
            title.setText("背景音乐");
            addOptions(musicNames, 16, -1);
        } else if (type == 2) {
            title.setText("主播");
            addOptions(anchorNames, 0, utils.getAnchor(context));
        } else if (type == 3) {
            title.setText("语速、音量、音调");
            addSeek("语速", "speed", utils.getSpeed(context));
            addSeek("音量", "volume", utils.getVolume(context));
            addSeek("音调", "pitch", utils.getPitch(context));
        } else if (type == 4) {
            title.setText("文本操作");
            addOptions(toolNames, 12, -1);
        }
    }

    //选项的 tag 是回调的编号
    public void addOptions(String[] names, int first, int selected) {
        for (int i = 0; i < names.length; i++) {
            TextView option = (TextView) getLayoutInflater().inflate(R.layout.item_select, linear, false);
            option.setText(names[i]);
            option.setTag(first + i);
            option.setTextColor(context.getResources().getColor(first + i == selected ? R.color.colorApp : R.color.b));
            option.setOnClickListener(this);
            linear.addView(option);
        }
    }

    public void addSeek(String name, final String key, int vaule) {
        final TextView label = (TextView) getLayoutInflater().inflate(R.layout.item_select, linear, false);
        label.setText(name + "：" + vaule);
        linear.addView(label);
        SeekBar seek = new SeekBar(context);
        // Progress runs 0..9 and stands for the values 1..10, so a stored 5 starts the slider at
        // progress 4. setProgress runs before the listener is attached, so opening the dialog
        // writes nothing back.
        seek.setMax(9);
        seek.setProgress(vaule - 1);
        seek.setTag(key);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int v = progress + 1;
                // Keeps the name before the full-width colon and appends the new value, so "语速：5"
                // moved to progress 6 becomes "语速：7".
                label.setText(label.getText().toString().split("：")[0] + "：" + v);
                if (key.equals("speed")) {
                    utils.setSpeed(v, context);
                } else if (key.equals("volume")) {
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
        linear.addView(seek);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
            return;
        }
        // Only option rows reach this point; their tag is the number set in addOptions.
        int i = (Integer) v.getTag();
        if (type == 0) {
            // Font size is stored from 0: tag 9 saves 2, the value onCreate adds 7 to.
            utils.setZiti(i - 7, context);
        } else if (type == 2) {
            Constant.fyr = i;
            utils.setAnchor(i, context);
        }
        // Types 1 and 4 leave the colors alone, since this method does not store their choice.
        if (type == 0 || type == 2) {
            for (int k = 0; k < linear.getChildCount(); k++) {
                TextView option = (TextView) linear.getChildAt(k);
                option.setTextColor(context.getResources().getColor(option == v ? R.color.colorApp : R.color.b));
            }
        }
        // Every option tap is reported with the same number, whatever the type.
        if (listener != null) {
            listener.onClick(this, i);
        }
    }
}
