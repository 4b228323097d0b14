/*
 * Lists the texts of one folder and runs each text's menu. onCreate keeps the instance in the
 * static context, reads the folder from the extras and calls setData. setData queries LitePal
 * again and rebuilds the adapter, and every move, rename or delete calls it afterwards. add() sets
 * flags before opening the editor, and onResume reloads when it sees isAdd or Constant.isYC, then
 * clears both. onDestroy resets context to null.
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
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example3.wenyu.WenBen;
import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.utils;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * The texts of one folder ("name" and "folder" extras: the folder's name and id). A text belongs
 * here when its folder column holds this id. Other screens reach the live instance through the
 * static context.
 */
public class textFolderActivity extends AppCompatActivity {
    public RecyclerView mRecyclerView;
    public textAdapter mAdapter;
    public List<WenBen> list;
    public LinearLayout kongView;
    public TextView title;
    /**
     * Set by add() and consumed by onResume, so only a return from the editor triggers a reload.
     */
    public boolean isAdd = false;
    /**
     * Folders loaded when the move menu opens; the item click reads it to turn a tapped row back
     * into a folder id.
     */
    public List<WenBen> wjjList;
    public String name;
    /**
     * The folder id as text, compared with the folder column in every query.
     */
    public String folder;
    public static Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        context = this;
        Bundle bundle = this.getIntent().getExtras();
        name = bundle.getString("name");
        folder = bundle.getString("folder");
        title = findViewById(R.id.title);
        title.setText(name);
        kongView = findViewById(R.id.kongView);
        mRecyclerView = findViewById(R.id.re);
        // A one-column grid acts as a plain vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        setData();
    }

    public void setData() {
        // Each call replaces list with a fresh query, so the rows always match the database.
        list = LitePal.where("folder = ?", folder).find(WenBen.class);
        if (list.size() == 0) {
            kongView.setVisibility(View.VISIBLE);
            // Removing the adapter clears rows left over from before the last text was moved or
            // deleted.
            mRecyclerView.setAdapter(null);
        } else {
            kongView.setVisibility(View.GONE);
            // textAdapter's own settings click casts its context to textActivity, so here it is
            // bound again to this screen's menu.
            mAdapter = new textAdapter(this, list) {
                @Override
                public void onBindViewHolder(final MyViewHolder holder, final int position) {
                    super.onBindViewHolder(holder, position);
                    holder.shezhi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The index is mirrored: with three texts, position 0 uses
                            // list.get(2), and position 2 uses list.get(0).
                            shezhi(list.get(list.size() - 1 - position).getId());
                        }
                    });
                }
            };
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * A text's menu: 5 moves it into a folder, 6 renames it, 7 deletes it.
     */
    public void shezhi(final int id) {
        textDialog dialog = new textDialog(this, 2, R.style.dialog, new textDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int which, EditText et) {
                if (which == 5) {//移到文件夹
                    dialog.dismiss();
                    List<String> nameList = new ArrayList<>();
                    // Folders are the rows whose type is "1".
                    wjjList = LitePal.where("type = ?", "1").find(WenBen.class);
                    // Names are added last to first, so the first item offered is the last folder
                    // returned by the query.
                    for (int i = wjjList.size() - 1; i >= 0; i--) {
                        nameList.add(wjjList.get(i).getName());
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(textFolderActivity.this);
                    builder.setItems(nameList.toArray(new String[wjjList.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The same mirroring undoes the order: with folders A, B, C, tapping
                            // item 0 (C) reads wjjList.get(2), which is C.
                            int i = wjjList.get(wjjList.size() - 1 - which).getId();
                            ContentValues values = new ContentValues();
                            // The target folder's id is stored as text so that the folder query
                            // finds it, and vaule is set to "1" along with it. setData then drops
                            // the text from this list unless the target is this same folder.
                            values.put("folder", i + "");
                            values.put("vaule", "1");
                            LitePal.update(WenBen.class, values, id);
                            setData();
                        }
                    });
                    builder.setTitle("选择文件夹");
                    builder.show();
                } else if (which == 6) {
                    dialog.dismiss();
                    textDialog dialog1 = new textDialog(textFolderActivity.this, 1, R.style.dialog, new textDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, int which, EditText et) {
                            if (which == 2) {
                                dialog.dismiss();
                            } else if (which == 3) {
                                String name = et.getText().toString();
                                // A name made only of spaces and line breaks is rejected, but an
                                // accepted name is stored as typed, inner spaces included.
                                if (name.replaceAll(" ", "").replaceAll("\n", "").equals("")) {
                                    utils.setToast("名称不能为空！", textFolderActivity.this);
                                } else {
                                    ContentValues values = new ContentValues();
                                    values.put("name", "ø" + name);
                                    LitePal.update(WenBen.class, values, id);
                                    setData();
                                }
                                // The name dialog closes after confirm either way, so a rejected
                                // name means opening the menu again.
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog1.show();
                } else if (which == 7) {
                    // The row is deleted by id at once, with no confirmation.
                    LitePal.delete(WenBen.class, id);
                    setData();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Opens the editor for a new text, which textContentActivity.baocun stores in this folder.
     */
    public void add(View v) {
        isAdd = true;
        // Constant.wenjianjiaFolder carries this folder's id to the editor; isAdd makes onResume
        // reload on return.
        Constant.isWenjianjia = true;
        Constant.wenjianjiaFolder = folder;
        Intent intent = new Intent(this, textContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("isXinjian", 0);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload happens after this screen's own add or whenever another screen has set
        // Constant.isYC. Clearing both flags stops later resumes from querying again.
        if (isAdd || Constant.isYC) {
            Constant.isYC = false;
            isAdd = false;
            setData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Other screens see null once this screen is destroyed, and not a dead activity.
        context = null;
    }
}
