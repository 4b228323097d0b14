/*
 * Shows a dialog that the user cannot cancel, with a layout chosen by the mode passed to the
 * constructor. Modes 0 and 2 show a name field and hide the text view. Mode 1 shows the text view
 * and hides the name field. Each of four clickable views reports to the caller's listener with its
 * own code and the name field. The caller reads the typed text from that field and decides when to
 * dismiss the dialog.
 */
package com.evdador.textospeech.wzs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdador.textospeech.R;

public class installDialog extends Dialog implements View.OnClickListener {

    public Activity context;

    public TextView title;
    public EditText editName;
    public TextView pay1;
    public TextView pay2;
    public LinearLayout linear1;
    public LinearLayout linear2;
    public TextView text;
    public TextView wavView;
    public TextView mp3View;
    public OnCloseListener listener;
    /**
     * Only 0, 1 and 2 change the layout. Any other value keeps the layout file's default title and
     * visibility.
     */
    public int dialogVaule;

    /**
     * The constructor only stores its arguments, because the views exist only after onCreate
     * inflates the layout.
     */
    public installDialog(Activity context, int dialogVaule, int theme, OnCloseListener listener) {
        super(context, theme);
        this.listener = listener;
        this.context = context;
        this.dialogVaule = dialogVaule;

    }

    /**
     * The confirm code is 0 for pay1, 1 for pay2, 2 for wavView and 3 for mp3View. The dialog does
     * not close itself, so the implementation must dismiss it.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, int confirm, EditText editName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_install);
        // Back and outside touches are both blocked, so the listener is the only way to close the
        // dialog.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        title = (TextView) findViewById(R.id.title);
        editName = (EditText) findViewById(R.id.editName);
        text = (TextView) findViewById(R.id.text);
        pay1 = (TextView) findViewById(R.id.pay1);
        pay2 = (TextView) findViewById(R.id.pay2);
        linear1 = (LinearLayout) findViewById(R.id.linear1);
        linear2 = (LinearLayout) findViewById(R.id.linear2);
        wavView = (TextView) findViewById(R.id.wavView);
        mp3View = (TextView) findViewById(R.id.mp3View);
        // All four views get the click handler in every mode. Views set to GONE cannot be tapped.
        wavView.setOnClickListener(this);
        mp3View.setOnClickListener(this);
        pay1.setOnClickListener(this);
        pay2.setOnClickListener(this);
        // Modes 0 and 2 set the same visibility and differ only in the title.
        if (dialogVaule == 0) {
            title.setText("语音名称");
            linear1.setVisibility(View.GONE);
            linear2.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
            editName.setVisibility(View.VISIBLE);
        } else if (dialogVaule == 1) {
            title.setText("转换格式");
            linear1.setVisibility(View.VISIBLE);
            linear2.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            editName.setVisibility(View.GONE);
        } else if (dialogVaule == 2) {
            title.setText("简谱名称");
            linear1.setVisibility(View.GONE);
            linear2.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
            editName.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // With a null listener a tap does nothing, and the dialog stays open because it cannot be
        // cancelled.
        switch (v.getId()) {
            case R.id.pay1:

                if (listener != null) {
                    listener.onClick(this, 0, editName);
                }
                break;
            case R.id.pay2:
                if (listener != null) {
                    listener.onClick(this, 1, editName);
                }
                break;
            case R.id.wavView:
                if (listener != null) {
                    listener.onClick(this, 2, editName);
                }
                break;
            case R.id.mp3View:
                if (listener != null) {
                    listener.onClick(this, 3, editName);
                }
                break;
        }
    }
}
