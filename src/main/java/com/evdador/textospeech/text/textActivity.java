/*
 * Lists the stored WenBen records whose vaule column is "0" in a single-column RecyclerView and
 * handles creating, renaming, moving and deleting them. setData is the one place that rebuilds the
 * screen. It queries the records, puts type 0 rows first and all others after, and installs a
 * fresh textAdapter. Each row's settings view in that adapter calls back into shezhi. Every branch
 * that writes through LitePal calls setData afterwards so the list matches the table. Returning
 * from the editor reloads only when isAdd or Constant.isYC was set, and the static context field
 * lets the editor finish this screen.
 */
package com.evdador.textospeech.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example3.wenyu.WenBen;
import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

public class textActivity extends AppCompatActivity {
    public RecyclerView mRecyclerView;
    public textAdapter mAdapter;
    /**
     * Rows currently handed to the adapter; setData reassigns it, so a query result stored here
     * just before a setData call is replaced by setData's own query.
     */
    public List<WenBen> list;
    public List<WenBen> wenbenList = new ArrayList<>();
    public List<WenBen> wenjianjiaList = new ArrayList<>();
    public LinearLayout kongView;
    /**
     * Set when the user starts creating a record; onResume reads and clears it to decide whether
     * to reload.
     */
    public boolean isAdd = false;
    /**
     * Type 1 records loaded for the move chooser; the chooser's click handler indexes into this
     * list, so it must not be reassigned while that dialog is open.
     */
    public List<WenBen> wjjList;
    /**
     * Static handle to the live instance so textContentActivity.speak can finish it; onDestroy
     * sets it back to null so a destroyed activity is not reached through it.
     */
    public static Activity context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        context=this;
        kongView=findViewById(R.id.kongView);
        mRecyclerView = findViewById(R.id.re);
        //设置RecyclerView 布局
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        setData();
    }
    /**
     * Both partition lists are fields reused across calls, so they are cleared first; without
     * that, each refresh would append the same rows again.
     */
    public void setData() {
        wenbenList.clear();
        wenjianjiaList.clear();
        // Only vaule "0" rows appear here; records moved into a folder get vaule "1" and drop out
        // of this screen.
        list= LitePal.where("vaule = ?","0").find(WenBen.class);
        // On an empty result the empty view is shown and the old adapter is dropped, so no
        // removed row stays on screen.
        if(list.size()==0){
            kongView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(null);
        }else {
            kongView.setVisibility(View.GONE);
            // Example: the query returns [A type 0, F type 1, B type 0]; wenbenList becomes [A, B]
            // and wenjianjiaList [F]; after the merge list is [A, B, F], which the adapter draws
            // reversed as F, B, A.
            for(int i=0;i<list.size();i++){
                if(list.get(i).getType()==0){
                    wenbenList.add(list.get(i));
                }else {
                    wenjianjiaList.add(list.get(i));
                }
            }
            // With no type 1 rows, the raw query result already holds only type 0 rows in query
            // order, so skipping the merge leaves the same order.
            if(wenjianjiaList.size()!=0){
                wenbenList.addAll(wenjianjiaList);
                list=wenbenList;
            }
            //设置RecyclerView 适配器
            mAdapter = new textAdapter(this, list);
            mRecyclerView.setAdapter(mAdapter);
        }
    }
    /**
     * Opens the settings dialog for one row. The adapter passes mode 1 for type 1 records and mode
     * 0 for the rest, and id is the database id that each update or delete below targets. In the
     * settings dialog which 5 moves the record, 6 renames it and 7 deletes it; in the name prompt
     * 2 cancels and 3 confirms.
     */
    public void shezhi(final int mode, final int id) {
        if (mode == 0) {//文本
            textDialog dialog = new textDialog(this, 2, R.style.dialog, new textDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, int which, EditText et) {
                    if (which == 5) {//移到文件夹
                        dialog.dismiss();
                        List<String> nameList = new ArrayList<>();
                        // The chooser offers every type 1 record in the table.
                        wjjList= LitePal.where("type = ?","1").find(WenBen.class);
                        if(wjjList.size()==0){
                            utils.setToast("没有文件夹！",textActivity.this);
                        }else {
                            // Names are added from the end of wjjList backwards, so the chooser
                            // lists the last-loaded folder first.
                            for (int i=wjjList.size()-1;i>=0;i--){
                                nameList.add(wjjList.get(i).getName());
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(textActivity.this);
                            builder.setItems(nameList.toArray(new String[wjjList.size()]), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Maps the tapped item back through the reversal: with 3
                                    // folders, tapping item 0 picks wjjList index 2.
                                    int i=wjjList.get(wjjList.size()-1-which).getId();
                                    ContentValues values = new ContentValues();
                                    values.put("folder", i + "");
                                    // folder stores the chosen record's id as a string, and vaule
                                    // "1" hides this record from the list on the next setData.
                                    values.put("vaule", "1");
                                    LitePal.update(WenBen.class, values, id);

                                    list= LitePal.where("vaule = ?","0").find(WenBen.class);
                                    setData();
                                }
                            });
                            builder.setTitle("选择文件夹");
                            builder.show();
                        }
                    } else if (which == 6) {
                        dialog.dismiss();
                        textDialog dialog1 = new textDialog(textActivity.this, 1, R.style.dialog, new textDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, int which, EditText et) {
                                if (which == 2) {
                                    dialog.dismiss();
                                } else if (which == 3) {
                                    String name = et.getText().toString();
                                    // The blank check strips spaces and newlines only; a name made
                                    // of tabs still passes.
                                    if (name.replaceAll(" ", "").replaceAll("\n", "").equals("")) {
                                        utils.setToast("名称不能为空！",textActivity.this);
                                    } else {
                                        ContentValues values = new ContentValues();
                                        // Renamed text records get the ø prefix. The adapter
                                        // strips it when drawing, and textContentActivity.update
                                        // leaves a prefixed name alone, so the chosen name is not
                                        // replaced by a content preview.
                                        values.put("name", "ø" + name);
                                        LitePal.update(WenBen.class, values, id);
                                        list= LitePal.where("vaule = ?","0").find(WenBen.class);
                                        setData();
                                    }
                                    // Runs even after the empty-name toast, so a rejected name
                                    // closes the prompt and the user must reopen it to try again.
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog1.show();
                    } else if (which == 7) {
                        // Deletes only this row; the settings dialog is dismissed after the list
                        // is rebuilt.
                        LitePal.delete(WenBen.class, id);
                        list= LitePal.where("vaule = ?","0").find(WenBen.class);
                        setData();
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        } else if (mode == 1) {//文件夹
            textDialog dialog = new textDialog(this, 3, R.style.dialog, new textDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, int which, EditText et) {
                    if (which == 6) {
                        dialog.dismiss();
                        textDialog dialog1 = new textDialog(textActivity.this, 1, R.style.dialog, new textDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, int which, EditText et) {
                                if (which == 2) {
                                    dialog.dismiss();
                                } else if (which == 3) {
                                    String name = et.getText().toString();
                                    if (name.replaceAll(" ", "").replaceAll("\n", "").equals("")) {
                                        utils.setToast("名称不能为空！",textActivity.this);
                                    } else {
                                        ContentValues values = new ContentValues();
                                        // Folder names are stored without the ø prefix.
                                        values.put("name", name);
                                        LitePal.update(WenBen.class, values, id);
                                        list= LitePal.where("vaule = ?","0").find(WenBen.class);
                                        setData();
                                    }
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog1.show();
                    } else if (which == 7) {
                        // Deleting a folder also deletes every record whose folder column equals
                        // its id, so its texts are not left stored with vaule "1" and no folder.
                        LitePal.delete(WenBen.class, id);
                        LitePal.deleteAll(WenBen.class, "folder = ?" , id + "");
                        list= LitePal.where("vaule = ?","0").find(WenBen.class);
                        setData();
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Click handler for adding: which 0 opens the editor for a new text, which 1 prompts for a
     * folder name.
     */
    public void add(View v) {
        textDialog dialog = new textDialog(this, 0, R.style.dialog, new textDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int which, EditText et) {
                if (which == 0) {
                    dialog.dismiss();
                    // isAdd makes onResume reload when the editor returns, and clearing
                    // Constant.isWenjianjia makes textContentActivity.baocun save the new text at
                    // top level with vaule "0".
                    isAdd = true;
                    Constant.isWenjianjia=false;
                    Intent intent = new Intent(textActivity.this, textContentActivity.class);
                    Bundle bundle = new Bundle();
                    // isXinjian 0 tells textContentActivity to create a record instead of loading
                    // one.
                    bundle.putInt("isXinjian", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (which == 1) {
                    dialog.dismiss();
                    textDialog dialog1 = new textDialog(textActivity.this, 1, R.style.dialog, new textDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, int which, EditText et) {
                            if (which == 2) {
                                dialog.dismiss();
                            } else if (which == 3) {
                                // isAdd is set before the blank check, so it stays true even when
                                // the name is rejected.
                                isAdd = true;
                                String name = et.getText().toString();
                                String date = dataTime();
                                if (name.replaceAll(" ", "").replaceAll("\n", "").equals("")) {
                                    utils.setToast("名称不能为空！",textActivity.this);
                                } else {
                                    kongView.setVisibility(View.GONE);
                                    WenBen wb = new WenBen();
                                    wb.setDate(date);
                                    wb.setName(name);
                                    wb.setType(1);
                                    // New folders are vaule "0" so they show on this screen; type
                                    // 1 is what marks them as folders to setData and the adapter.
                                    wb.setVaule("0");
                                    wb.save();
                                    list= LitePal.where("vaule = ?","0").find(WenBen.class);
                                    setData();
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                    dialog1.show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Formats the current time in the device's default time zone with a 24-hour clock; five past
     * nine in the evening gives a time part of 21:05:03.
     */
    public String dataTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only if this screen started a creation or the editor's update set Constant.isYC;
        // both flags are cleared so the next resume does not reload again.
        if (isAdd || Constant.isYC) {
            Constant.isYC = false;
            isAdd = false;
            setData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so textContentActivity.speak skips this screen once it is gone.
        context=null;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press (repeat count 0) finishes the screen and returns false; held-key
        // repeats and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
