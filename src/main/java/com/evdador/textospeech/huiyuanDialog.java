package com.evdador.textospeech;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Shown to a non-member with no saves left: confirm (true) asks for a reward ad, the other
 * choice (false) opens the membership screen.
 */
public class huiyuanDialog extends Dialog implements View.OnClickListener {
    public OnCloseListener listener;

    public huiyuanDialog(Context context, int theme, OnCloseListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_huiyuan);
        findViewById(R.id.ad).setOnClickListener(this);
        findViewById(R.id.vip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this, v.getId() == R.id.ad);
        }
    }
}
