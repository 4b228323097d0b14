/*
 * Binds each position of the JSONArray built by localMusicActivity's scan to a row showing its
 * name and info. On a tap it reads path and name at that same position and passes them to the
 * activity's pick, which starts decoding. The array is held by reference, and the row count is its
 * length.
 */
package com.evdador.textospeech.localmusic;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdador.textospeech.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Rows of the found music ({path, name, info}); a tap hands the file to the screen's pick.
 */
public class localMusicAdapter extends RecyclerView.Adapter<localMusicAdapter.MyViewHolder> {
    /**
     * Typed as localMusicActivity so that pick resolves to the screen's own overrides, such as
     * cutMusicActivity's.
     */
    public localMusicActivity context;
    public JSONArray jsonArray;

    public localMusicAdapter(localMusicActivity context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_local_music, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            holder.name.setText(jsonArray.getJSONObject(position).getString("name"));
            holder.info.setText(jsonArray.getJSONObject(position).getString("info"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.musicItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A failing key lookup only logs, and the tap then does nothing.
                    context.pick(jsonArray.getJSONObject(position).getString("path"),
                            jsonArray.getJSONObject(position).getString("name"));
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

    class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout musicItem;
        public TextView name;
        public TextView info;

        public MyViewHolder(View view) {
            super(view);
            // Ids come from item_local_music; musicItem is the whole row that takes the tap.
            musicItem = (LinearLayout) view.findViewById(R.id.musicItem);
            name = (TextView) view.findViewById(R.id.name);
            info = (TextView) view.findViewById(R.id.info);
        }
    }
}
