/*
 * Binds WenBen rows to item_text views in reverse order, so the last list element is drawn at
 * position 0. Tapping a row opens textContentActivity for type 0 records and textFolderActivity
 * for the others. The settings view calls back into the hosting textActivity's shezhi, so the
 * adapter must be created with a textActivity.
 */
package com.evdador.textospeech.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example3.wenyu.WenBen;
import com.evdador.textospeech.R;

import java.util.List;

public class textAdapter extends RecyclerView.Adapter<textAdapter.MyViewHolder>  {
    public List<WenBen> list;
    public Context context;


    /**
     * Keeps the caller's list reference; textActivity builds a new adapter on each refresh rather
     * than changing this one.
     */
    public textAdapter(Activity context, List<WenBen> list) {
        this.context=context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载item 布局
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text,parent,false));
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so onCreateViewHolder is asked for a holder per
        // distinct position.
        return position;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        //数据展示在item中
        String name=list.get(list.size()-1-position).getName();
        // Example: with list size 3, position 0 reads index 2. The ø prefix added when a text is
        // renamed is stripped only for display, so a stored "øNotes" shows as "Notes".
        if(name.startsWith("ø")){
            name=name.substring(1,name.length());
        }
        holder.name.setText(name);
        holder.date.setText(list.get(list.size()-1-position).getDate());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name=list.get(list.size()-1-position).getName();
                String content=list.get(list.size()-1-position).getContent();
                int type=list.get(list.size()-1-position).getType();
                // Other records store this id, as a string, in their folder column, so it is
                // passed as the folder key.
                String folder=list.get(list.size()-1-position).getId()+"";
                if(type==0){
                    Intent intent = new Intent(context, textContentActivity.class);
                    Bundle bundle=new Bundle();
                    // isXinjian 1 together with the id makes the editor load this record and later
                    // update it.
                    bundle.putInt("isXinjian",1);
                    bundle.putInt("id",list.get(list.size()-1-position).getId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context, textFolderActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("name",name);
                    bundle.putString("folder",folder);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });

        // Type 1 rows send mode 1 to shezhi and get the folder image as background; other types
        // send mode 0 and leave pic unchanged.
        if(list.get(list.size()-1-position).getType()==1){
            holder.shezhi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast throws ClassCastException if the adapter was built with any
                    // activity other than textActivity.
                    textActivity activity=(textActivity)context;
                    activity.shezhi(1,list.get(list.size()-1-position).getId());

                }
            });
            holder.pic.setBackground(context.getResources().getDrawable(R.mipmap.wenjianjia));
        }else {
            holder.shezhi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    textActivity activity=(textActivity)context;
                    activity.shezhi(0,list.get(list.size()-1-position).getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Size of the list passed in; an empty list draws no rows, and textActivity shows its
        // empty view in that case.
        return list.size();
    }

    //自定义ViewHolder 绑定item布局
    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public LinearLayout root;
        public LinearLayout shezhi;
        public TextView date;
        public ImageView pic;

        /**
         * Looks up the row's views once per holder so binding only sets text and listeners.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            root=itemView.findViewById(R.id.root);
            name = itemView.findViewById(R.id.name);
            shezhi=itemView.findViewById(R.id.shezhi);
            date=itemView.findViewById(R.id.date);
            pic=itemView.findViewById(R.id.pic);
        }
    }
}
