/*
 * Shows one of four option panels in a full-width dialog and reports each tap to the caller as an
 * integer flag through OnCloseListener. The constructor stores the owning activity, the panel
 * selector and the listener. onCreate inflates the layout, sizes the window, routes every button
 * to onClick, and shows exactly one of l1 to l4 according to dialogVaule. For the l3 and l4 panels
 * it also reads a saved choice through utils and highlights the matching button, and onClick
 * writes a new choice back through utils before notifying the listener. onClick never dismisses
 * the dialog; the listener receives it and can close it.
 */
package com.evdador.textospeech.localvoice;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.utils;

public class localVoiceDialog extends Dialog implements  View.OnClickListener {
    /**
     * Panel selector: 0 shows l1, 1 shows l2, 2 shows l3 and any other value shows l4. It is read
     * only in onCreate, so changing it after creation has no visible effect.
     */
    public int dialogVaule;
    public Activity context;
    public ImageView but1,but2;
    public TextView but3,but4,but5,but6,but7,but8,but9,but10,but11,but12,but13,but_qita;
    public OnCloseListener listener;
    public TextView name;
    public LinearLayout l1,l2,l3,l4;
    /**
     * Saved choice for the l3 panel, filled from utils.getZiti in onCreate only when dialogVaule
     * is 2. It stays 0 for the other panels, and clicks do not update it.
     */
    public int typeface = 0;


    /**
     * The activity is kept so onCreate can measure its window and read its resources, and so utils
     * can be given a context; themeResId goes straight to Dialog.
     */
    public localVoiceDialog(Activity context, int dialogVaule, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.listener=listener;
        this.context=context;
        this.dialogVaule=dialogVaule;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_local_voice);
        setCanceledOnTouchOutside(true);

        name = (TextView)findViewById(R.id.name);
        // Constant.name is read each time the dialog is created, so the hint follows its current
        // value.
        name.setText("提示:语音文件保存在“"+Constant.name+"”手机文件夹中");

        Window dialogWindow = getWindow();
        // Window setup is skipped when there is no window, leaving the theme's size and animation.
        if(dialogWindow!=null){
            dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            // The y offset is the height of the owning activity's root view as measured when
            // onCreate runs, so the dialog is pushed down by that amount. Width matches the parent
            // and height fits the content.
            int y = context.getWindow().getDecorView().getRootView().getHeight();
            lp.y = y;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Hands the edited attributes back so the window applies them.
            onWindowAttributesChanged(lp);
        }
        l1 = (LinearLayout) findViewById(R.id.l1);
        l2 = (LinearLayout) findViewById(R.id.l2);
        l3 = (LinearLayout) findViewById(R.id.l3);
        l4 = (LinearLayout) findViewById(R.id.l4);

        but_qita =(TextView) findViewById(R.id.but_qita);

        but1 =(ImageView) findViewById(R.id.but1);
        but2 =(ImageView) findViewById(R.id.but2);
        but3 =(TextView) findViewById(R.id.but3);
        but4 =(TextView) findViewById(R.id.but4);
        but5 =(TextView) findViewById(R.id.but5);
        but6 =(TextView) findViewById(R.id.but6);
        but7 =(TextView) findViewById(R.id.but7);
        but8 =(TextView) findViewById(R.id.but8);
        but9 =(TextView) findViewById(R.id.but9);
        but10 =(TextView) findViewById(R.id.but10);
        but11 =(TextView) findViewById(R.id.but11);
        but12 =(TextView) findViewById(R.id.but12);
        but13 =(TextView) findViewById(R.id.but13);

        // All fourteen buttons share this dialog's onClick, which tells them apart by view id.
        but1.setOnClickListener(this);
        but2.setOnClickListener(this);
        but3.setOnClickListener(this);
        but4.setOnClickListener(this);
        but5.setOnClickListener(this);
        but6.setOnClickListener(this);
        but7.setOnClickListener(this);
        but8.setOnClickListener(this);
        but9.setOnClickListener(this);
        but10.setOnClickListener(this);
        but11.setOnClickListener(this);
        but12.setOnClickListener(this);
        but13.setOnClickListener(this);
        but_qita.setOnClickListener(this);
        if(dialogVaule==0){
            l1.setVisibility(View.VISIBLE);
            l2.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
            l4.setVisibility(View.GONE);
        }else if(dialogVaule==1){
            l1.setVisibility(View.GONE);
            l2.setVisibility(View.VISIBLE);
            l3.setVisibility(View.GONE);
            l4.setVisibility(View.GONE);
        }else if(dialogVaule==2){
            l1.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
            l3.setVisibility(View.VISIBLE);
            l4.setVisibility(View.GONE);
            // utils.getZiti returns a stored index: 0 to 4 highlight but7 to but11 in order, and
            // any other value leaves all five in the layout's color. For example, a stored 2
            // colors but9.
            typeface = utils.getZiti(context);
            if(typeface==0){
                but7.setTextColor(Color.parseColor("#664AF7"));
            }else if(typeface==1){
                but8.setTextColor(Color.parseColor("#664AF7"));
            }else if(typeface==2){
                but9.setTextColor(Color.parseColor("#664AF7"));
            }else if(typeface==3){
                but10.setTextColor(Color.parseColor("#664AF7"));
            }else if(typeface==4){
                but11.setTextColor(Color.parseColor("#664AF7"));
            }

        }else{
            // Reached by any dialogVaule other than 0, 1 or 2, including negatives.
            l1.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
            l4.setVisibility(View.VISIBLE);
            // A stored loop mode of 0 highlights but13 with colorApp, and any nonzero value
            // highlights but12. This matches onClick, where but13 saves 0 and but12 saves 1.
            int type = utils.getLoop(context);
            if(type==0){
                but12.setTextColor(context.getResources().getColor(R.color.b));
                but13.setTextColor(context.getResources().getColor(R.color.colorApp));
            }else {
                but12.setTextColor(context.getResources().getColor(R.color.colorApp));
                but13.setTextColor(context.getResources().getColor(R.color.b));
            }
        }


    }


    @Override
    public void onClick(View view) {
        // Flags sent to the listener: but1 sends 0, but2 sends 1, but3 to but6 send 2 to 5, but7
        // to but11 send 6 to 10, but12 sends 11, but13 sends 12 and but_qita sends 13. A view id
        // with no matching case does nothing.
        switch (view.getId()){
            case R.id.but_qita:
                if(listener!=null){
                    listener.onClick(this,13);
                }
                break;
            case R.id.but1:
                if(listener!=null){
                    listener.onClick(this,0);
                }
                break;
            case R.id.but2:
                if(listener!=null){
                    listener.onClick(this,1);
                }
                break;
            case R.id.but3:
                if(listener!=null){
                    listener.onClick(this,2);
                }
                break;
            case R.id.but4:
                if(listener!=null){
                    listener.onClick(this,3);
                }
                break;
            case R.id.but5:
                if(listener!=null){
                    listener.onClick(this,4);
                }
                break;
            case R.id.but6:
                if(listener!=null){
                    listener.onClick(this,5);
                }
                break;
            // For the five l3 buttons, the highlight change and utils.setZiti run only when a
            // listener is set. With a null listener, a tap changes neither the colors nor the
            // saved value. The saved index is the button's position, 0 for but7 up to 4 for but11,
            // and the flag sent is that index plus 6.
            case R.id.but7:
                if(listener!=null){
                    but7.setTextColor(context.getResources().getColor(R.color.colorApp));
                    but8.setTextColor(context.getResources().getColor(R.color.b));
                    but9.setTextColor(context.getResources().getColor(R.color.b));
                    but10.setTextColor(context.getResources().getColor(R.color.b));
                    but11.setTextColor(context.getResources().getColor(R.color.b));
                    utils.setZiti(0,context);

                    if(listener!=null){
                        listener.onClick(this,6);
                    }
                }
                break;
            case R.id.but8:
                if(listener!=null){
                    but7.setTextColor(context.getResources().getColor(R.color.b));
                    but8.setTextColor(context.getResources().getColor(R.color.colorApp));
                    but9.setTextColor(context.getResources().getColor(R.color.b));
                    but10.setTextColor(context.getResources().getColor(R.color.b));
                    but11.setTextColor(context.getResources().getColor(R.color.b));
                    utils.setZiti(1,context);
                    if(listener!=null){
                        listener.onClick(this,7);
                    }
                }
                break;
            case R.id.but9:
                if(listener!=null){
                    but7.setTextColor(context.getResources().getColor(R.color.b));
                    but8.setTextColor(context.getResources().getColor(R.color.b));
                    but9.setTextColor(context.getResources().getColor(R.color.colorApp));
                    but10.setTextColor(context.getResources().getColor(R.color.b));
                    but11.setTextColor(context.getResources().getColor(R.color.b));
                    utils.setZiti(2,context);
                    if(listener!=null){
                        listener.onClick(this,8);
                    }
                }
                break;
            case R.id.but10:
                if(listener!=null){
                    but7.setTextColor(context.getResources().getColor(R.color.b));
                    but8.setTextColor(context.getResources().getColor(R.color.b));
                    but9.setTextColor(context.getResources().getColor(R.color.b));
                    but10.setTextColor(context.getResources().getColor(R.color.colorApp));
                    but11.setTextColor(context.getResources().getColor(R.color.b));
                    utils.setZiti(3,context);
                    if(listener!=null){
                        listener.onClick(this,9);
                    }
                }
                break;
            case R.id.but11:
                if(listener!=null){
                    but7.setTextColor(context.getResources().getColor(R.color.b));
                    but8.setTextColor(context.getResources().getColor(R.color.b));
                    but9.setTextColor(context.getResources().getColor(R.color.b));
                    but10.setTextColor(context.getResources().getColor(R.color.b));
                    but11.setTextColor(context.getResources().getColor(R.color.colorApp));
                    utils.setZiti(4,context);
                    if(listener!=null){
                        listener.onClick(this,10);
                    }
                }
                break;
            // but12 stores loop mode 1 and but13 stores 0, and the highlight matches what onCreate
            // shows for that stored mode. Like the l3 buttons, both updates are skipped when no
            // listener is set.
            case R.id.but12:
                if(listener!=null){
                    but12.setTextColor(context.getResources().getColor(R.color.colorApp));
                    but13.setTextColor(context.getResources().getColor(R.color.b));
                    utils.setLoop(1,context);
                    if(listener!=null){
                        listener.onClick(this,11);
                    }
                }
                break;
            case R.id.but13:
                if(listener!=null){
                    but12.setTextColor(context.getResources().getColor(R.color.b));
                    but13.setTextColor(context.getResources().getColor(R.color.colorApp));
                    utils.setLoop(0,context);
                    if(listener!=null){
                        listener.onClick(this,12);
                    }
                }
                break;
        }
    }

    //定义回调事件,用于dialog的点击事件
    public interface OnCloseListener{
        /**
         * flag identifies the tapped button as mapped in onClick. dialog is this instance, so the
         * receiver can dismiss it.
         */
        void onClick(Dialog dialog, int flag);
    }
}
