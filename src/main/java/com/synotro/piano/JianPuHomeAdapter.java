/*
 * Shows a JSONArray of song objects as a one-line list. getCount and getItem read the array
 * directly, and getItemId is the position. getView inflates a new simple_list_item_1 row on every
 * call and fills it with the object's title.
 */
package com.synotro.piano;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the titles of the built-in songs, one row per {title, content} object.
 */
public class JianPuHomeAdapter extends BaseAdapter {
    private Context mContext;
    private JSONArray jsonArray;
    public JianPuHomeAdapter(Context context, JSONArray jsonArray) {
        this.mContext = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        return jsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView title = ((TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
        // optString gives an empty string when title is missing, so such a row shows blank.
        title.setText(((JSONObject) getItem(position)).optString("title"));
        return title;
    }
}
