/*
 * Shows a confirm dialog configured through chained setters that store labels for onCreate to
 * apply. The stored labels and the shared static values in constant are read once, when the view
 * is first built. Setters therefore take effect only if they are called before the dialog is first
 * shown. A tap on submit sends true to the listener and a tap on cancel sends false. Closing the
 * dialog is left to the listener.
 */
package com.evdador.textospeech.xf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdador.textospeech.R;

public class CommomDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnCloseListener listener;
    private String content;
    private String title;
    private TextView titleTxt;
    private TextView contentTxt;
    private TextView cancelTxt;
    private TextView submitTxt;
    private String negativeName;
    private String positiveName;

    public CommomDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * This constructor sets no listener, and no setter exists, so taps on a dialog built this way
     * reach nobody.
     */
    protected CommomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    public CommomDialog(Context context, int defStyle, String content) {
        super(context, defStyle);
        this.mContext = context;
        this.content = content;
    }


    public CommomDialog(Context context, int defStyle, String content, OnCloseListener listener) {
        super(context, defStyle);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    /**
     * Returns this so calls can be chained. initView applies the value only on the first onCreate.
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CommomDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_layout);
        // Unlike the install dialog, this one can be closed by an outside touch without the
        // listener being called.
        this.setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        titleTxt = (TextView) findViewById(R.id.title);
        cancelTxt = (TextView) findViewById(R.id.cancel);
        submitTxt = (TextView) findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        // When the shared flag is false, submit is hidden and cancel becomes the only button, with
        // its text enlarged to 18.
        if (!constant.isYes) {
            submitTxt.setVisibility(View.GONE);
            cancelTxt.setTextSize(18);
        }
        // The default cancel label comes from shared state that other screens change. A non-empty
        // negativeName set through the setter overrides it.
        cancelTxt.setText(constant.cancelTxt);
        cancelTxt.setOnClickListener(this);
        // A null or empty name keeps the text from the layout file.
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                if (listener != null) {
                    listener.onClick(this, true);
                }
                break;
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(this, false);
                }
                break;
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
