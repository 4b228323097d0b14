package com.evdador.textospeech.web;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evdador.textospeech.R;

/**
 * Settings of the reading screen in web mode, where the save button reads "设置". Its one choice,
 * font size, reports 2; "关闭" closes it.
 */
public class contentWebDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public OnCloseListener listener;

    public contentWebDialog(Context context, int theme, OnCloseListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, int i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_content_web);
        findViewById(R.id.ziti).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        } else if (listener != null) {
            listener.onClick(this, 2);
        }
    }
}
