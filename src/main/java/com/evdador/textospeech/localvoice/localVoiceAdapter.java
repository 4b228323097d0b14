/*
 * Binds the list of saved voice files to rows that either open a file or delete it. Each row shows
 * the entry's "name". Tapping the row stores the name and "path" in static fields on Constant
 * before starting localVoiceContentActivity. The delete control asks for confirmation, removes the
 * file and the entry, and redraws the list. The JSONArray is the caller's own object, so the
 * activity sees these removals too.
 */
package com.evdador.textospeech.localvoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.utils;

import org.json.JSONArray;
import org.json.JSONException;

public class localVoiceAdapter extends RecyclerView.Adapter<localVoiceAdapter.MyViewHolder> {
    public Activity context;
    /**
     * Entries are JSON objects with string keys "name" and "path"; a missing key only logs the
     * JSONException and skips that step.
     */
    public JSONArray jsonArray;


    public localVoiceAdapter(Activity context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public localVoiceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from item_local_voice without attaching to the parent, because
        // RecyclerView adds them itself.
        localVoiceAdapter.MyViewHolder holder = new localVoiceAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_local_voice, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            holder.name.setText(jsonArray.getJSONObject(position).getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.voiceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The name loses every ".wav" and ".mp3" substring, not just a trailing
                    // extension: "talk.mp3" becomes "talk", and "a.wav.mp3" becomes "a".
                    Constant.voiceName = jsonArray.getJSONObject(position).getString("name")
                            .replace(".wav", "")
                            .replace(".mp3", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    Constant.voicePath = jsonArray.getJSONObject(position).getString("path");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The choice reaches the next screen only through Constant.voiceName and
                // Constant.voicePath; no Intent extras are set.
                context.startActivity(new Intent(context, localVoiceContentActivity.class));
            }
        });
        holder.detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new AlertDialog.Builder(context)
                            .setTitle("删除提示")
                            .setMessage("是否删除" + jsonArray.getJSONObject(position).getString("name") + "呢？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        // The file is deleted first, and the entry is removed even
                                        // if reading "path" failed. Here position is the one
                                        // captured at bind time; notifyDataSetChanged rebinds
                                        // every row, so later rows get listeners with their
                                        // shifted positions.
                                        utils.deleteFile(jsonArray.getJSONObject(position).getString("path"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    jsonArray.remove(position);
                                    notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                            .show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, so a holder is
        // never recycled into a row at a different position.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout voiceItem;
        public TextView name;
        public LinearLayout detele;

        public MyViewHolder(View itemView) {
            super(itemView);
            voiceItem = itemView.findViewById(R.id.voiceItem);
            name = itemView.findViewById(R.id.name);
            detele = itemView.findViewById(R.id.detele);
        }
    }

}
