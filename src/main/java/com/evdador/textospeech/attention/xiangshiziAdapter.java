/*
 * Runs a grid puzzle in which one cell shows a different entry from resource.xiangshizi among
 * copies of another, and the player must tap that cell. setData picks the grid size and column
 * count from number and refills the shared list. onBindViewHolder then sizes each cell's text by
 * the same level thresholds and attaches a tap handler. A correct tap advances number and saves it
 * under the "x10" preferences, and once the jieguoDialog callback reports 5 the grid is rebuilt. A
 * wrong tap resets to level 1 or closes hanziActivity.stance, depending on the dialog's code. The
 * best level is kept in the "jl3" preferences and shown in jilu, and loadCp shows an openadsdk ad
 * between rounds.
 */
package com.evdador.textospeech.attention;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.Bmob;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.utils;

import java.util.List;

/**
 * number is read by both setData and onBindViewHolder, so it must be updated before setData runs
 * for the grid and the text size to agree.
 */
public class xiangshiziAdapter extends RecyclerView.Adapter<xiangshiziAdapter.MyViewHolder> {

    public Activity context;
    public List<xiangshiziData> xszData;
    public TextView numTextView;
    /**
     * Current level, starting at 1. The constructor overwrites it with the caller's value, and it
     * selects the tier used for grid size and text size.
     */
    public int number=1;
    public RecyclerView mRecyclerView;
    public TTAdNative mTTAdNative;
    public boolean mHasShowDownloadActive = false;
    public TextView jilu;
    /**
     * Holds the video ad from load until its cache callback shows it. It is then cleared so the
     * same ad is not shown twice.
     */
    public TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Latest interaction ad; each successful loadCp request overwrites it before rendering.
     */
    public TTNativeExpressAd mTTAd;
    /**
     * Does not fill the list itself. The reference is stored as given, so setData later clears and
     * refills the caller's own list object.
     */
    public xiangshiziAdapter(Activity context, int number,TextView jilu, TTAdNative mTTAdNative, List<xiangshiziData> xszData, TextView numTextView, RecyclerView mRecyclerView) {
        this.context = context;
        this.xszData = xszData;
        this.numTextView = numTextView;
        this.mRecyclerView = mRecyclerView;
        this.mTTAdNative=mTTAdNative;
        this.jilu=jilu;
        this.number=number;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_xiangshizi, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        // Text shrinks as the grid grows, using the same thresholds as setData(). For example,
        // level 45 falls in the 30–59 tier, giving 60dp text in a 4-column grid of 16 cells.
        if(number>=120){
            viewHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
        }else if(number>=60){
            viewHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
        }else if(number>=30){
            viewHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
        }else if(number>=10){
            viewHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 90);
        }else{
            viewHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 120);
        }
        viewHolder.text.setText(xszData.get(i).getXiangshizi());
        // The listener keeps the bind-time position i. This holds up because each grid change here
        // calls notifyDataSetChanged, which rebinds every cell with fresh listeners.
        viewHolder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isDaan is a Boolean that is unboxed here. setData always sets it to true or
                // false, and only the single odd cell is true.
                if (xszData.get(i).isDaan) {
                    utils_home.ziti1jh=5;
                    // number is raised and saved before the dialog opens, so the stored level
                    // already points at the next level even if the player leaves from the dialog.
                    number = number + 1;
                    utils_home.setX10(number,context.getSharedPreferences("x10",0));
                    jieguoDialog dialog = new jieguoDialog(context, R.style.dialog,3,utils_home.c,new jieguoDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, int confirm) {
                            // Code 5 continues: the record is raised if beaten, then the grid is
                            // rebuilt for the new number. Any other code closes
                            // hanziActivity.stance.
                            if(confirm==5){
                                if(number>utils_home.getjl3(context.getSharedPreferences("jl3",0))){
                                    utils_home.setjl3(number,context.getSharedPreferences("jl3",0));
                                    jilu.setText("最高纪录：第"+number+"关");
                                }
                                numTextView.setText("第" + number + "关");
                                // setData must run before notifyDataSetChanged so the rebind sees
                                // the new list contents and layout manager.
                                setData();
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }else {
                                dialog.dismiss();
                                hanziActivity.stance.finish();
                            }
                        }
                    });
                    dialog.show();
                    // Requests an ad after every sixth level. Because number was already
                    // incremented, passing level 5 gives 6 and triggers it, then 12, 18 and so on.
                    if(number%6==0){
                        loadCp(Constant.ad_array[4], Constant.ad_array1[0]);}
                } else {
                    // A wrong tap always requests an ad, even before the dialog is shown.
                    loadCp(Constant.ad_array[4], Constant.ad_array1[0]);
                    jieguoDialog dialog = new jieguoDialog(context, R.style.dialog,"","答错了，本关挑战失败！",1,0,new jieguoDialog.OnCloseListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onClick(Dialog dialog, int confirm) {
                            // Codes 1 and 2 do the same thing: save any new record, reset the
                            // stored and shown level to 1, and rebuild the grid as the 4-cell
                            // tier.
                            if(confirm==1){
                                utils_home.ziti1jh=5;
                                if(number>utils_home.getjl3(context.getSharedPreferences("jl3",0))){
                                    utils_home.setjl3(number,context.getSharedPreferences("jl3",0));
                                    jilu.setText("最高纪录：第"+number+"关");
                                }
                                utils_home.setX10(1,context.getSharedPreferences("x10",0));
                                numTextView.setText("第" + 1 + "关");
                                // number must be reset before setData, which reads it to choose
                                // the 2-column tier.
                                number=1;
                                setData();
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }else if(confirm==2){
                                utils_home.ziti1jh=5;
                                if(number>utils_home.getjl3(context.getSharedPreferences("jl3",0))){
                                    utils_home.setjl3(number,context.getSharedPreferences("jl3",0));
                                    jilu.setText("最高纪录：第"+number+"关");
                                }
                                utils_home.setX10(1,context.getSharedPreferences("x10",0));
                                numTextView.setText("第" + 1 + "关");
                                number=1;
                                setData();
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }else if(confirm==4){
                                // Code 4 leaves the dialog open and only shows a warning when
                                // ziti1jh is 0; nothing else changes.
                                if(utils_home.ziti1jh==0){
                                    Toast toast = Toast.makeText(context, "没有复活次数了！", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }else{
                                // Any other code saves a beaten record without updating jilu,
                                // resets the stored level to 1 and closes the activity, so the
                                // next session starts at level 1.
                                utils_home.ziti1jh=5;
                                if(number>utils_home.getjl3(context.getSharedPreferences("jl3",0))){
                                    utils_home.setjl3(number,context.getSharedPreferences("jl3",0));
                                }
                                utils_home.setX10(1,context.getSharedPreferences("x10",0));
                                dialog.dismiss();
                                hanziActivity.stance.finish();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return xszData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);

        }
    }

    /**
     * Level tiers: 1–9 gives 2×2, 10–29 gives 3×3, 30–59 gives 4×4, 60–119 gives 5×5, and 120 or
     * above gives 6×6. The cell count passed to setData(int) is always the column count squared,
     * so the grid is square.
     */
    public void setData() {
        if (number>=120) {
            setData(36);
            // A new GridLayoutManager is set on each call so the column count follows the tier.
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 6));
        }else if (number>=60) {
            setData(25);
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        }else if (number>=30) {
            setData(16);
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        }  else  if (number>=10) {
            setData(9);
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        }else {
            setData(4);
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        }
    }

    /**
     * Builds count cells from one group pos of resource.xiangshizi. Index pos1 is the repeated
     * entry and a different index pos3 is the odd one, placed at a random position pos2.
     */
    public void setData(int count) {
        xszData.clear();
        // The range expression reduces to Math.random() * length, giving an index from 0 to
        // length−1. For length 4 the values are 0–3.
        int pos = (int) (Math.random() * (resource.xiangshizi.length - 1 - 0 + 1) + 0);
        int pos1 = (int) (Math.random() * (resource.xiangshizi[pos].length - 1 - 0 + 1) + 0);
        int pos2 = (int) (Math.random() * (count - 1 - 0 + 1) + 0);
        int pos3 = 0;
        // When the outer array has exactly two entries, pos3 becomes 1 if pos1 is 0 and stays 0
        // otherwise.
        if(resource.xiangshizi.length==2){
            if(pos1==0){
                pos3=1;
            }
        }else {
            pos3 = (int) (Math.random() * (resource.xiangshizi[pos].length - 1 - 0 + 1) + 0);
            // A clash is resolved by stepping one index down, or up when at 0. pos1=3 with pos3=3
            // gives 2, and pos1=0 with pos3=0 gives 1, which needs the group to hold at least two
            // entries.
            if (pos1 == pos3) {
                if (pos3 != 0) {
                    pos3 = pos3 - 1;
                } else {
                    pos3 = pos3 + 1;
                }
            }
        }
        // Exactly one cell, the one at pos2, gets isDaan true.
        for (int i=0;i<count;i++){
            if(pos2 == i){
                xszData.add(new xiangshiziData(resource.xiangshizi[pos][pos3],true));
            }else{
                xszData.add(new xiangshiziData(resource.xiangshizi[pos][pos1],false));
            }
        }
    }
    /**
     * Shows one ad unless utils.getPl reports 1 or Constant.hideAd or Constant.guanad is set.
     * Constant.adType "0" picks an interaction ad using adid, and any other value picks a
     * full-screen video using adid1. Both ignore load errors, so a failed request simply shows
     * nothing.
     */
    public void loadCp(String adid, String adid1) {
        Integer gad = utils.getPl(Bmob.getApplicationContext());
        if (gad != 1 && Constant.hideAd == false && Constant.guanad == false) {
            if (Constant.adType.equals("0")) {
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(adid)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(350, 350)  //期望渲染view的尺寸（自渲染时不用传）
                        .setImageAcceptedSize(640, 320)
                        .build();
                mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // A null or empty result is dropped; otherwise only the first ad is used.
                        if (ads == null || ads.size() == 0) {
                            return;
                        } else {
                            //获取第一个 广告素材
                            mTTAd = ads.get(0);
                            mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                }

                                @Override
                                public void onAdDismiss() {

                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    // The ad is shown only after rendering succeeds; the render()
                                    // call below starts that step.
                                    if (mTTAd == null) {
                                        return;
                                    }
                                    //返回view的宽高 单位 dp
                                    //在渲染成功回调时展示广告
                                    mTTAd.showInteractionExpressAd(context);
                                }
                            });
                            //开始渲染
                            mTTAd.render();
                        }
                    }
                });
            } else {
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(adid1) //广告位id
                        .setExpressViewAcceptedSize(500, 500) //期望个性化模板广告view的size,单位dp
                        .setSupportDeepLink(true)
                        .setOrientation(TTAdConstant.VERTICAL)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                        .build();

                //请求全屏视频广告，缓存完成后展示
                mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        mttFullVideoAd = ad;
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        // The video is shown when caching finishes rather than on load. The field
                        // is cleared afterward so a repeated cache callback cannot show it again.
                        if (mttFullVideoAd != null) {
                            mttFullVideoAd.getFullVideoAdType();
                            mttFullVideoAd.showFullScreenVideoAd(context, TTAdConstant.RitScenes.GAME_GIFT_BONUS,
                                    null);
                            mttFullVideoAd = null;
                        }
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    }
                });
            }
        }
    }
}
