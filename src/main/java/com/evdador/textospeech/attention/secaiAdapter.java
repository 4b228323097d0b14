/*
 * Runs a find-the-odd-colour round in a RecyclerView grid. setData picks the tile and column
 * counts from the current level, and setRGB fills the shared scData list with one base colour,
 * giving a single tile an extra alpha prefix. onBindViewHolder paints each tile and handles taps.
 * A tap on the odd tile raises the level, saves it and shows a dialog that either rebuilds the
 * grid or finishes the activity; a wrong tap requests an ad and offers a reset or an exit.
 * Rebuilding always pairs setData with notifyDataSetChanged, because setRGB clears and refills the
 * very list the adapter reads.
 */
package com.evdador.textospeech.attention;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class secaiAdapter extends RecyclerView.Adapter<secaiAdapter.MyViewHolder> {
    public Activity context;
    public boolean mHasShowDownloadActive = false;
    public List<secaiData> scData;
    public TextView numTextView;
    public TTAdNative mTTAdNative;
    /**
     * Holds the most recently loaded interaction ad; each load overwrites it, and onRenderSuccess
     * shows whatever it holds at that moment.
     */
    public TTNativeExpressAd mTTAd;
    /**
     * Current level: it starts from the num passed to the constructor, rises by one per correct
     * tap and returns to 1 on a reset.
     */
    public int number=1;
    public TextView jilu;
    /**
     * Set when a full-screen video loads and cleared right after it is shown in the cached
     * callback, so one loaded video is shown at most once.
     */
    public TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Two hex digits placed in front of the odd tile's RGB. Color.parseColor reads an eight-digit
     * colour as #AARRGGBB, so these digits become its alpha and are the only difference from the
     * other tiles. setData sets this per level before it calls setRGB.
     */
    public String qys="D8";
    public RecyclerView mRecyclerView;
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView text;
        public MyViewHolder(View itemView) {
            super(itemView);
            text= (TextView) itemView.findViewById(R.id.text);
        }
    }
    /**
     * Keeps references, not copies: scData is refilled in place by setRGB, and the two TextViews
     * and the RecyclerView are updated directly whenever the level changes. mTTAdNative is used
     * only inside loadCp, after its getPl, hideAd and guanad checks pass.
     */
    public secaiAdapter(Activity context,int num,TextView jilu,TTAdNative mTTAdNative, List<secaiData> scData,TextView numTextView,RecyclerView mRecyclerView) {
        this.context=context;
        this.scData=scData;
        this.numTextView=numTextView;
        this.mRecyclerView=mRecyclerView;
        this.mTTAdNative=mTTAdNative;
        this.jilu=jilu;
        this.number=num;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder mViewHolder= new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_secai, parent,false));
            return mViewHolder;
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Each tile gets its own rounded drawable in the colour parsed from its hex string, for
        // example #D80AC805 for the odd tile and #0AC805 for the rest.
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(Color.parseColor(scData.get(position).getHex()));
        myGrad.setCornerRadius(15);
        holder.text.setBackground(myGrad);
        // The listener reads scData at the bound position when the tile is tapped, so it sees
        // whatever tile is stored there at tap time.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Correct tap: the level is raised before the dialog, so the saved value, the
                // record check and the label all use the new level. For example, 9 becomes 10, and
                // the next setData switches to the 3-column, 9-tile grid.
                if (scData.get(position).iscolor){
                    utils_home.secai1jh=5;
                    number++;
                    utils_home.setX9(number,context.getSharedPreferences("x9", Context.MODE_PRIVATE));
                    // Only which==5 continues the game; any other result finishes the activity
                    // held in colorActivity.stance.
                    new jieguoDialog(context, R.style.dialog, 3,utils_home.c,new jieguoDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            if (which==5) {
                                // The stored best level is replaced only when the current level
                                // beats it, so the record never goes down.
                                if (number>utils_home.getjl2(context.getSharedPreferences("jl2", Context.MODE_PRIVATE))) {
                                    utils_home.setjl2(number, context.getSharedPreferences("jl2", Context.MODE_PRIVATE));
                                    jilu.setText("最高纪录：第"+number+"关");
                                }
                                numTextView.setText("第"+number+"关");
                                // Order matters here: setData refills scData and swaps the layout
                                // manager, and then notifyDataSetChanged redraws the tiles from
                                // the new list.
                                setData();
                                notifyDataSetChanged();

                                dialog.dismiss();
                            }
                            else {
                                dialog.dismiss();
                                colorActivity.stance.finish();
                            }

                        }
                    }).show();
                    // An ad is requested every sixth level, for example when number reaches 6, 12
                    // or 18. The dialog is already showing, and the ad loads asynchronously.
                    if (number%6==0){
                        loadCp(Constant.ad_array[4],Constant.ad_array1[0]);
                    }
                } else {
                    // Wrong tap: an ad is requested on every miss, and the failure dialog then
                    // offers a restart from level 1, a which==4 action, or leaving.
                    loadCp(Constant.ad_array[4],Constant.ad_array1[0]);
                    new jieguoDialog(context, R.style.dialog, "", "答错了，本关挑战失败！", 1, 0, new jieguoDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            // Choices 1 and 2 save the record if it was beaten, then reset both
                            // the stored and in-memory level to 1 and rebuild the 2-column, 4-tile
                            // grid.
                            if(which==1||which==2 ){
                                utils_home.secai1jh=5;
                                if (number>utils_home.getjl2(context.getSharedPreferences("jl2", Context.MODE_PRIVATE))) {
                                    utils_home.setjl2(number, context.getSharedPreferences("jl2", Context.MODE_PRIVATE));
                                    jilu.setText("最高纪录：第"+number+"关");
                                }
                                utils_home.setX9(1,context.getSharedPreferences("x9", Context.MODE_PRIVATE));
                                numTextView.setText("第1关");
                                number=1;
                                setData();
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }else if (which==4){
                                // For which==4 this code only shows a toast, and only when
                                // utils_home.secai1jh is 0; the dialog stays open in either case.
                                if (utils_home.secai1jh==0){
                                        Toast toast= Toast.makeText(context,"没有复活次数了！",Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                }

                            }else {
                                // Any other choice keeps a beaten record, stores 1 as the saved
                                // level and finishes the activity, so the next visit starts from
                                // the first level.
                                utils_home.secai1jh=5;
                                if (number>utils_home.getjl2(context.getSharedPreferences("jl2", Context.MODE_PRIVATE))) {
                                    utils_home.setjl2(number, context.getSharedPreferences("jl2", Context.MODE_PRIVATE));}
                                utils_home.setX9(1,context.getSharedPreferences("x9", Context.MODE_PRIVATE));
                                dialog.dismiss();
                                colorActivity.stance.finish();
                            }
                        }
                    }).show();

                }
            }

        });

    }
    @Override
    public int getItemCount() {
        return scData.size();
    }


    /**
     * Thresholds are tested from the highest down, so each level falls into exactly one band.
     * Below 10 gives 4 tiles in 2 columns, 10–29 gives 9 in 3, 30–59 gives 16 in 4, 60–119 gives
     * 25 in 5, and 120 or more gives 36 in 6. qys is set first because setRGB reads it.
     */
    public void setData(){
        if (number>=120){
            qys="F2";
            setRGB(36);
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 6));
        }
        else if (number>=60){
            qys="E5";
            setRGB(25);
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        }
        else if (number>=30){
            qys="E5";
            setRGB(16);
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        }
        else if (number>=10){
            qys="E5";
            setRGB(9);
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        }
        else {
            qys="D8";
            setRGB(4);
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        }
    }
    public void setRGB(int n) {
        //任意生成随机数
        scData.clear();
        int r;
        // Each channel falls in 0..229, because the random factor stays below 230 and the cast
        // truncates.
        r=(int)(0+(Math.random()*230));
        int g;
        g=(int)(0+(Math.random()*230));
        int b;
        b=(int)(0+(Math.random()*230));
        int a;
        // a is the odd tile's index, uniform over 0..n-1. Exactly one loop index matches it, so
        // each round has a single correct tile.
        a=(int)(0+(Math.random()*(n-1-0+1)));
        for (int i=0;i<n;i++){
            if (a==i){
                scData.add(new secaiData(getRGB(qys,r,g,b),true));
            }else {
                // Other tiles get an empty prefix, which gives a six-digit #RRGGBB that parseColor
                // treats as fully opaque.
                scData.add(new secaiData(getRGB("",r,g,b),false));
            }
        }
    }

    /**
     * Masks to the low byte, so values above 255 wrap, then left-pads to two upper-case digits: 10
     * gives "0A" and 200 gives "C8".
     */
    public String toBrowserHexValue(int number){
        StringBuilder builder =  new StringBuilder(Integer.toHexString(number & 0xff));
        while(builder.length()< 2){
            builder.insert(0, "0");
        }
        return builder.toString().toUpperCase();
    }

    /**
     * Joins '#', the prefix z and the three channel pairs. With z="D8", r=10, g=200 and b=5 the
     * result is #D80AC805; with z empty it is #0AC805.
     */
    public String getRGB(String z, int r, int g, int b) {
        String color;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('#');
        stringBuilder.append(z);
        stringBuilder.append(toBrowserHexValue(r));
        stringBuilder.append(toBrowserHexValue(g));
        stringBuilder.append(toBrowserHexValue(b));
        color = stringBuilder.toString();
        return color;
    }
    /**
     * Requests nothing when getPl returns 1 or when hideAd or guanad is set. a is the slot id for
     * the interaction ad and b the slot id for the full-screen video; Constant.adType alone
     * decides which one is used.
     */
    public void loadCp(String a,String b) {
        if (utils.getPl(Bmob.getApplicationContext()) != 1 && !Constant.hideAd&&!Constant.guanad) {
            if (Constant.adType.equals("0")) {//插屏
                AdSlot adSlot = new AdSlot.Builder()
                        //广告位id
                        .setCodeId(a)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(350, 350)
                        .setImageAcceptedSize(640, 320)
                        .build();
                //调用拉取广告接口
                mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int i, String s) {

                    }
                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // Only the first returned ad is used; a null or empty list stops here.
                        if (ads == null || ads.size() == 0)
                            return;
                        mTTAd = ads.get(0);
                        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                // The ad is shown only after rendering succeeds, and it uses the
                                // current mTTAd, which a later load may have replaced.
                                if (mTTAd == null) {
                                    return;
                                }
                                //在渲染成功回调时展示广告
                                mTTAd.showInteractionExpressAd(context);
                            }

                            @Override
                            public void onAdDismiss() {
                            }
                        });
                        // Rendering starts here; the ad is shown in onRenderSuccess above.
                        mTTAd.render();
                    }
                });

            } else {//全屏视频
                    //创建广告请求参数AdSlot
                AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(b)
                            .setExpressViewAcceptedSize(500, 500)
                            .setSupportDeepLink(true)
                            .setOrientation(TTAdConstant.VERTICAL)
                            .build();

                    mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

                        @Override
                        public void onError(int code, String message) {
                        }

                        @Override
                        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                            // Only stores the ad; it is shown once the no-argument cached callback
                            // fires.
                            mttFullVideoAd=ad;
                        }

                        @Override
                        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                        }

                        @Override
                        public void onFullScreenVideoCached() {
                            // Shows the stored video once and clears the field, so a repeated
                            // cached callback does nothing.
                            if (mttFullVideoAd != null) {
                                mttFullVideoAd.getFullVideoAdType();
                                mttFullVideoAd.showFullScreenVideoAd(context, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                                mttFullVideoAd = null;
                            }
                        }
                    });

            }
        }
    }
}
