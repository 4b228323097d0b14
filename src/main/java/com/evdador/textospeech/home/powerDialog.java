/*
 * The dialog never dismisses itself: each button only reports to the listener, so the listener
 * must close it. With a null listener the buttons do nothing and the dialog stays open, since back
 * and outside touches are turned off as well.
 */
package com.evdador.textospeech.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdador.textospeech.R;

/**
 * Explains why a permission is needed: type 0 the phone state, type 1 the storage. Confirm
 * reports true (the caller asks for it), cancel reports false (the caller closes its screen).
 */
public class powerDialog extends Dialog implements View.OnClickListener {
    public Activity context;
    public int type;
    public OnCloseListener listener;

    public powerDialog(Activity context, int type, int theme, OnCloseListener listener) {
        super(context, theme);
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_power);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView content = (TextView) findViewById(R.id.content);
        // Any type other than 0 shows the storage message.
        if (type == 0) {
            content.setText("朗读需要获取手机状态权限，请在下一步中允许。");
        } else {
            content.setText("保存语音和读取文件需要存储权限，请在下一步中允许。");
        }
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Any clicked view other than submit counts as cancel.
            listener.onClick(this, v.getId() == R.id.submit);
        }
    }
}
