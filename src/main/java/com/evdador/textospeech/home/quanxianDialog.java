package com.evdador.textospeech.home;

import android.app.Dialog;
import android.content.Context;

/**
 * Permission dialog type that MainActivity keeps a field of; powerDialog is the one shown.
 */
public class quanxianDialog extends Dialog {
    public quanxianDialog(Context context, int theme) {
        super(context, theme);
    }
}
