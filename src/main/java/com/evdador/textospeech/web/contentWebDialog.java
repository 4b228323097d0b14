package com.evdador.textospeech.web;

import android.app.Dialog;
import android.content.Context;

// SKELETON: compile-only placeholder, replaced by the area that owns it.
public class contentWebDialog extends Dialog {
    public contentWebDialog(Context context, int theme, OnCloseListener listener) {
        super(context, theme);
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, int i);
    }
}
