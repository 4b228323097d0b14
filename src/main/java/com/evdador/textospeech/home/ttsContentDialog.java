/*
 * Wraps SelectDialog for the reading settings: the constructor turns mode 1 into 2 and passes
 * every other mode through unchanged, and its listener interface adds no methods.
 */
package com.evdador.textospeech.home;

import android.app.Activity;

import com.evdador.textospeech.wzs.SelectDialog;

/**
 * 朗读页设置里打开的对话框：mode 3 语速、音量、音调，mode 1 主播（回调 0..6）。
 * 与朗读页的 SelectDialog 类型 3、2 相同，选择存到朗读读取的地方。
 */
public class ttsContentDialog extends SelectDialog {
    public ttsContentDialog(Activity context, int mode, int theme, OnCloseListener listener) {
        super(context, mode == 1 ? 2 : mode, theme, listener);
    }

    public interface OnCloseListener extends SelectDialog.OnCloseListener {
    }
}
