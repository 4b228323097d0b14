/*
 * Shows a full-width bottom dialog for reading settings: font size stepping, five background
 * choices, and two buttons that open a ttsContentDialog. onCreate inflates the layout, binds the
 * views through ButterKnife, then reads the shared Config to show the current size and highlight
 * the saved background, so the views must be bound before those reads. Each change is written to
 * Config first and then, if a SettingListener has been set, pushed to it so the caller can restyle
 * its text. onClick is the one entry point for all bound clicks and routes them by view id.
 */
package com.evdador.textospeech.txt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evdador.textospeech.R;
import com.evdador.textospeech.home.ttsContentDialog;

import java.io.File;

public class SettingDialog extends Dialog {

    /**
     * Optional receiver of changes; every notifier checks it for null, so changes still persist to
     * Config when none is set.
     */
    private SettingListener mSettingListener;

    TextView tv_subtract;


    /**
     * Pixel bounds for the font size, read from dimension resources in onCreate and truncated to
     * int; both stay 0 until then.
     */
    private int FONT_SIZE_MIN;
    private int FONT_SIZE_MAX;

    /**
     * Size shown in tv_size, loaded from Config in onCreate and moved one step at a time within
     * the bounds.
     */
    private int currentFontSize;

    TextView tv_size;

    TextView tv_add;


    private Config config;

    private SettingDialog(Context context,
                         boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Only this constructor sets context, which the dialogs opened from onClick receive; it also
     * applies the setting_dialog theme.
     */
    public SettingDialog(Activity context) {
        this(context, R.style.setting_dialog);
        this.context=context;
    }

    public SettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Anchor the window at the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_setting);
        // Binding must come after setContentView, since views are looked up in the decor view, and
        // before tv_size and the background views are used below.
        ButterKnife.bind(this);
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Stretch the dialog to the full display width; the change only takes effect once written
        // back with setAttributes.
        lp.width = d.getWidth(); // 宽度为屏幕宽度;
        getWindow().setAttributes(lp);
        FONT_SIZE_MIN = (int) getContext().getResources()
                .getDimension(R.dimen.reading_min_text_size);
        FONT_SIZE_MAX = (int) getContext().getResources()
                .getDimension(R.dimen.reading_max_text_size);

        config = Config.getInstance();

        // The stored size is truncated to int and shown as is; if it lies above the max, only
        // subtract responds until it is back in range.
        currentFontSize = (int) config.getFontSize();
        tv_size.setText(currentFontSize + "");
        selectBg(config.getBookBgType());
    }

    // Highlights the selected background with a border
    private void selectBg(int bookBg) {
        // Gives the chosen view a 2dp border and resets the other four to 0, so one is marked; a
        // value outside 0 to 4 leaves the borders as they were.
        switch (bookBg) {
            case 0:
                iv_bg_default.setBorderWidth(DisplayUtils.dp2px(getContext(), 2.0F));
                iv_bg1.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                iv_bg2.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                iv_bg3.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                iv_bg4.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                break;
            case 1:
                iv_bg_default.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                iv_bg1.setBorderWidth(DisplayUtils.dp2px(getContext(), 2.0F));
                iv_bg2.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                iv_bg3.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                iv_bg4.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                break;
            case 2:
                iv_bg_default.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                iv_bg1.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                iv_bg2.setBorderWidth(DisplayUtils.dp2px(getContext(), 2.0F));
                iv_bg3.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                iv_bg4.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                break;
            case 3:
                iv_bg_default.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                iv_bg1.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                iv_bg2.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                iv_bg3.setBorderWidth(DisplayUtils.dp2px(getContext(), 2.0F));
                iv_bg4.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                break;
            case 4:
                iv_bg_default.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                iv_bg1.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                iv_bg2.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                iv_bg3.setBorderWidth(DisplayUtils.dp2px(getContext(), 0.0F));
                iv_bg4.setBorderWidth(DisplayUtils.dp2px(getContext(), 2.0F));
                break;
        }

    }

    /**
     * Persists the background index and forwards it to the listener; the border highlight is
     * updated separately by selectBg in onClick.
     */
    public void setBookBg(int type) {
        config.setBookBg(type);
        if (mSettingListener != null) {
            mSettingListener.changeBookBg(type);
        }
    }


    //设置字体
    public void setTypeface(String typeface) {
        // The name is stored first, then resolved to a Typeface by Config, and that object, not
        // the name, is forwarded.
        config.setTypeface(typeface);
        Typeface typeface1 = config.getTypeface(typeface);
        if (mSettingListener != null) {
            mSettingListener.changeTypeFace(typeface1);
        }
    }
    /**
     * Last dialog opened from onClick; each click on a or b replaces it with a new instance.
     */
    public ttsContentDialog td;
    public void onClick(View view) {
        // All clicks arrive here from the listeners set by SettingDialog_ViewBinding, keyed by
        // view id.
        switch (view.getId()) {
            case R.id.tv_subtract:
                subtractFontSize();
                break;
            case R.id.tv_add:
                addFontSize();
                break;
            case R.id.iv_bg_default:
                // Persist first, then move the highlight, so Config and the borders agree.
                setBookBg(0);
                selectBg(0);
                break;
            case R.id.iv_bg_1:
                setBookBg(1);
                selectBg(1);
                break;
            case R.id.iv_bg_2:
                setBookBg(2);
                selectBg(2);
                break;
            case R.id.iv_bg_3:
                setBookBg(3);
                selectBg(3);
                break;
            case R.id.iv_bg_4:
                setBookBg(4);
                selectBg(4);
                break;
            case R.id.b:
                // Opens a ttsContentDialog on the Activity context, passing 1 and the dialog
                // style; its close callback takes no action.
                td = new ttsContentDialog(context, 1, R.style.dialog,
                        new ttsContentDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, int confirm) {
                            }
                        });
                td.show();
                break;
            case R.id.a:
                // Same as the b case but passing 3.
                td = new ttsContentDialog(context, 3, R.style.dialog,
                        new ttsContentDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, int confirm) {
                                    return;
                            }
                        });
                td.show();
                break;

        }
    }

    private void addFontSize() {
        // Steps up by one only while below the max, so with max 30 and size 30 the click is
        // ignored; the label, Config and listener are then updated in that order.
        if (currentFontSize < FONT_SIZE_MAX) {
            currentFontSize++;
            tv_size.setText("" + currentFontSize);
            config.setFontSize(currentFontSize);
            if (mSettingListener != null) {
                mSettingListener.changeFontSize(currentFontSize);
            }
        }
    }

    private void subtractFontSize() {
        // Mirror of addFontSize: with min 12 and size 13, one click gives 12 and a second click
        // does nothing.
        if (currentFontSize > FONT_SIZE_MIN) {
            currentFontSize--;
            tv_size.setText("" + currentFontSize);
            config.setFontSize(currentFontSize);
            if (mSettingListener != null) {
                mSettingListener.changeFontSize(currentFontSize);
            }
        }
    }

    /**
     * The five background swatches, filled by the view binding; selectBg sets a border on all of
     * them each time.
     */
    CircleImageView iv_bg_default;

    CircleImageView iv_bg1;
    CircleImageView iv_bg2;
    CircleImageView iv_bg4;
    CircleImageView iv_bg3;

    //设置设置监听
    public void setSettingListener(SettingListener settingListener) {
        // Replaces any previous listener; passing null turns notifications off while Config still
        // records changes.
        mSettingListener = settingListener;
    }

    TextView optionAView;
    TextView optionBView;
    private Activity context;

    //设置设置监听类
    public interface SettingListener {
        public void changeFontSize(int fontSize);

        public void changeTypeFace(Typeface typeface);

        public void changeBookBg(int type);
    }

    /**
     * Its handleMessage is empty, so any message sent to it is consumed without effect.
     */
    public Handler Handler =new Handler(){
        @Override
        public void handleMessage( final Message msg) {

        }
    };
/**
 * 判断文件是否存在
 */
public boolean fileIsExists(String strFile)
{
    // Returns false when the path does not exist or when building the File throws, as a null path
    // does; true otherwise.
    try
    {
        File f=new File(strFile);
        if(!f.exists())
        {
            return false;
        }

    }
    catch (Exception e)
    {
        return false;
    }

    return true;
}


}
