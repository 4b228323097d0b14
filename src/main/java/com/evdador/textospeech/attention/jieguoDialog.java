/*
 * The constructor chosen decides which layout is shown: the pass one sets pass to true, and the
 * fail one carries a title and the revive flag. onCreate shows or hides the five buttons to match
 * and sends every button press and back-key cancel to OnCloseListener as a number. The dialog
 * dismisses itself in one case only, a successful revive; for every other code, closing the dialog
 * is left to the listener. The revive count is read and written through utils_home, using
 * whichever game ActivityVaule names at that moment.
 */
package com.evdador.textospeech.attention;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdador.textospeech.R;

/**
 * The result of a round. Pass dialog: "下一关" reports 5, "返回" reports 6 (the back key counts as 5).
 * Fail dialog: "重新开始" reports 1 (the back key reports 2), "复活" reports 4, "退出" reports 3.
 * Reviving is done here: with revives left in the current game (utils_home.ActivityVaule) one is
 * used and the dialog closes, so the round goes on; with none the caller tells the player.
 */
public class jieguoDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public boolean pass;
    public String title;
    public String content;
    //1：失败时可复活
    public int type;
    //星数
    public int star;
    /**
     * Must be non-null: both onClick and the cancel listener call it without a check.
     */
    public OnCloseListener listener;

    //过关
    public jieguoDialog(Context context, int theme, int star, String content, OnCloseListener listener) {
        super(context, theme);
        this.context = context;
        this.pass = true;
        this.title = "";
        this.star = star;
        this.content = content;
        this.listener = listener;
    }

    //失败
    public jieguoDialog(Context context, int theme, String title, String content, int type, int star, OnCloseListener listener) {
        super(context, theme);
        this.context = context;
        this.pass = false;
        this.title = title;
        this.content = content;
        this.type = type;
        this.star = star;
        this.listener = listener;
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, int confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_jieguo);
        // A touch outside does nothing, but the back key still cancels, and the cancel is reported
        // through onCancel below.
        setCanceledOnTouchOutside(false);
        TextView titleView = (TextView) findViewById(R.id.title);
        // A null or empty title falls back to the default for pass or fail.
        if (title == null || title.equals("")) {
            titleView.setText(pass ? "挑战成功" : "挑战失败");
        } else {
            titleView.setText(title);
        }
        String s = "";
        // Always three symbols: a star of 2 gives "★★☆", 5 gives "★★★", and 0 or less gives "☆☆☆".
        for (int i = 0; i < 3; i++) {
            s += i < star ? "★" : "☆";
        }
        ((TextView) findViewById(R.id.star)).setText(s);
        ((TextView) findViewById(R.id.content)).setText(content);
        findViewById(R.id.next).setVisibility(pass ? View.VISIBLE : View.GONE);
        findViewById(R.id.back).setVisibility(pass ? View.VISIBLE : View.GONE);
        findViewById(R.id.restart).setVisibility(pass ? View.GONE : View.VISIBLE);
        findViewById(R.id.fuhuo).setVisibility(!pass && type == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.quit).setVisibility(pass ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.fuhuo)).setText("复活（" + getJh() + "）");
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.restart).setOnClickListener(this);
        findViewById(R.id.fuhuo).setOnClickListener(this);
        findViewById(R.id.quit).setOnClickListener(this);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onClick(jieguoDialog.this, pass ? 5 : 2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                listener.onClick(this, 5);
                break;
            case R.id.back:
                listener.onClick(this, 6);
                break;
            case R.id.restart:
                listener.onClick(this, 1);
                break;
            case R.id.fuhuo:
                // The listener runs before the count changes. With 5 revives left it sees 5, then
                // the count drops to 4 and the dialog closes. With 0 left the listener runs and
                // the dialog stays open.
                listener.onClick(this, 4);
                //还有复活次数：用掉一次，继续本关
                if (getJh() > 0) {
                    setJh(getJh() - 1);
                    dismiss();
                }
                break;
            case R.id.quit:
                listener.onClick(this, 3);
                break;
        }
    }

    /**
     * Any ActivityVaule other than "secai1" and "ziti1", including "" and "shuerte1", maps to the
     * Schulte count.
     */
    public int getJh() {
        if (utils_home.ActivityVaule.equals("secai1")) {
            return utils_home.secai1jh;
        } else if (utils_home.ActivityVaule.equals("ziti1")) {
            return utils_home.ziti1jh;
        }
        return utils_home.shuerte1jh;
    }

    /**
     * Uses the same mapping as getJh, so a write always lands on the counter that was read.
     */
    public void setJh(int n) {
        if (utils_home.ActivityVaule.equals("secai1")) {
            utils_home.secai1jh = n;
        } else if (utils_home.ActivityVaule.equals("ziti1")) {
            utils_home.ziti1jh = n;
        } else {
            utils_home.shuerte1jh = n;
        }
    }
}
