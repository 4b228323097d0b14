/*
 * Puts four dialogs in one layout. onCreate hides every section that does not belong to the mode,
 * and onClick turns whichever button was pressed into a number. The listener receives that number
 * together with the name field, and it alone decides whether to dismiss.
 */
package com.evdador.textospeech.text;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdador.textospeech.R;

/**
 * The text records' dialog. mode 0 offers a new text (0) or a new folder (1); mode 1 is a name
 * field with cancel (2) and confirm (3); mode 2 is a text's menu: move to a folder (5), rename
 * (6), delete (7); mode 3 is a folder's menu: rename (6), delete (7). Every button only reports
 * its code, and the listener dismisses the dialog.
 */
public class textDialog extends Dialog implements View.OnClickListener {

    public Activity context;
    /**
     * Fixed at construction and read only in onCreate to choose sections and title.
     */
    public int mode;
    public OnCloseListener listener;

    public TextView title;
    public LinearLayout linear0;
    public LinearLayout linear1;
    public LinearLayout linear2;
    public EditText editName;
    public TextView yidong;

    public textDialog(Activity context, int mode, int theme, OnCloseListener listener) {
        // The theme goes straight to Dialog, which styles the window.
        super(context, theme);
        this.context = context;
        this.mode = mode;
        this.listener = listener;
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, int which, EditText et);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text);
        title = findViewById(R.id.title);
        linear0 = findViewById(R.id.linear0);
        linear1 = findViewById(R.id.linear1);
        linear2 = findViewById(R.id.linear2);
        editName = findViewById(R.id.editName);
        yidong = findViewById(R.id.yidong);
        // All seven buttons get the same listener in every mode; only visibility decides which
        // ones can be pressed.
        findViewById(R.id.xinjianText).setOnClickListener(this);
        findViewById(R.id.xinjianFolder).setOnClickListener(this);
        findViewById(R.id.quxiao).setOnClickListener(this);
        findViewById(R.id.queding).setOnClickListener(this);
        findViewById(R.id.chongmingming).setOnClickListener(this);
        findViewById(R.id.shanchu).setOnClickListener(this);
        yidong.setOnClickListener(this);

        // Mode 0 shows the two "new" buttons, mode 1 the name field with cancel and confirm, and
        // modes 2 and 3 the rename and delete row.
        linear0.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        editName.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        linear1.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        linear2.setVisibility(mode == 2 || mode == 3 ? View.VISIBLE : View.GONE);
        // The move button is hidden in mode 3, so folders can't be moved into folders.
        yidong.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        if (mode == 0) {
            title.setText("新建");
        } else if (mode == 1) {
            title.setText("名称");
        } else if (mode == 2) {
            title.setText("文本");
        } else {
            // Any mode other than 0, 1 and 2 gets the folder title.
            title.setText("文件夹");
        }
    }

    @Override
    public void onClick(View v) {
        int which;
        // Code 4 is never produced; the default case maps every other id, including shanchu, to 7.
        switch (v.getId()) {
            case R.id.xinjianText:
                which = 0;
                break;
            case R.id.xinjianFolder:
                which = 1;
                break;
            case R.id.quxiao:
                which = 2;
                break;
            case R.id.queding:
                which = 3;
                break;
            case R.id.yidong:
                which = 5;
                break;
            case R.id.chongmingming:
                which = 6;
                break;
            default:
                which = 7;
                break;
        }
        if (listener != null) {
            // editName is passed in every mode, even when hidden, so listeners only read it after
            // code 3.
            listener.onClick(this, which, editName);
        }
    }
}
