/*
 * Lists saved JianPuList songs for zjjpHome, showing the last stored row first. Each row shows a
 * title and a delete control; deleting removes the row from the database and asks zjjpHome to
 * reload.
 */
package com.synotro.piano;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdador.textospeech.R;

import java.util.List;

import org.litepal.LitePal;

public class zjjpAdapter extends BaseAdapter {
    private Context mContext;
    private List<JianPuList> JianPuLists;
    public zjjpAdapter(Context context,List<JianPuList> jianPuLists) {
        this.mContext = context;
        this.JianPuLists = jianPuLists;
    }

    @Override
    public int getCount() {
        return JianPuLists.size();
    }

    @Override
    public Object getItem(int position) {
        return JianPuLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows appear in reverse order; with 3 songs, position 0 maps to index 2 and position 2 to
        // index 0. zjjpHome's click handler uses the same mapping.
        final int p = JianPuLists.size()-1-position;

        LinearLayout computeItem = ((LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.zjjp_item, null));
        TextView title = ((TextView) computeItem.findViewById(R.id.title));
        LinearLayout detele = ((LinearLayout) computeItem.findViewById(R.id.detele));

        title.setText(JianPuLists.get(p).getTitle());

        detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by database id and then calls back into the owning activity, so mContext
                // must be a zjjpHome.
                LitePal.delete(JianPuList.class, JianPuLists.get(p).getId());
                ((zjjpHome)mContext).detele();
            }
        });

        return computeItem;
    }


}
