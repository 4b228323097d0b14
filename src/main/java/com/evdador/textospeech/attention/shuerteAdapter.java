/*
 * Runs a tap-in-order number game: setData fills the shared list with a shuffle of 1..n, and each
 * cell's click handler accepts a tap only if it is one above upNumber, recording it in dianList.
 * Tapping n raises the level, saves it with setX and opens a dialog that either reshuffles via
 * setData or finishes shuerteActivity; a wrong tap opens a failure dialog that can restart at
 * level 1 or leave. setX, setSjl and getSjl pick a preferences file from the static data.shuerteN,
 * which the home screen sets before opening the game. loadCp requests an ad after failures and
 * every sixth level unless ads are switched off.
 */
package com.evdador.textospeech.attention;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class shuerteAdapter extends RecyclerView.Adapter<shuerteAdapter.MyViewHolder>{
    public Activity context;
    public List<shuerteData>szData;
    /**
     * numTextView shows the current level and jilu the best level reached; both are updated from
     * the dialog callbacks.
     */
    public TextView numTextView,jilu;
    public RecyclerView mRecyclerView;
    /**
     * Numbers already tapped correctly in this round; setData clears it for each new round.
     */
    public List<Integer>dianList;
    /**
     * Last correctly tapped number; it is 0 before any tap, so the first valid tap must be 1.
     */
    public int upNumber=0;    //接收上一个数

    public boolean mHasShowDownloadActive = false;
    public TTAdNative mTTAdNative;
    /**
     * Kept in a field so the render callback can show the loaded ad; mttFullVideoAd plays the same
     * role for video ads.
     */
    public TTNativeExpressAd mTTAd;
    public TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Current level, starting from the constructor argument; raised when a round is finished and
     * reset to 1 on restart or leaving after a failure.
     */
    public int number=1;
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            text= itemView.findViewById(R.id.text);
        }
    }
    /**
     * szData is stored by reference, so the clear and add calls in setData change the caller's
     * list as well; dianList starts empty and upNumber at 0, matching a fresh round.
     */
    public shuerteAdapter(Activity context, int n, TextView jl, TTAdNative aT,List<shuerteData> szData, TextView numTextView, RecyclerView mRecyclerView) {
        this.context = context;
        this.szData=szData;
        this.numTextView=numTextView;
        this.mRecyclerView=mRecyclerView;
        dianList=new ArrayList<>();
        mTTAdNative=aT;
        jilu=jl;
        number=n;
    }

    @Override
    public shuerteAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view= LayoutInflater.from(context).inflate(R.layout.item_shuerte,parent,false);
        shuerteAdapter.MyViewHolder holder=new shuerteAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final shuerteAdapter.MyViewHolder holder, final int position) {
        holder.text.setText(szData.get(position).getShuzi()+"");
        // Colours and size are reset on every bind because holders are recycled; this is also what
        // removes the highlight when notifyDataSetChanged starts a new round.
        holder.text.setBackgroundColor(context.getResources().getColor(R.color.h));
        holder.text.setTextColor(context.getResources().getColor(R.color.hese));
        holder.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,23);

        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A number already in dianList was tapped before, so a repeat tap is ignored
                // instead of counting as a mistake.
                if (dianList.contains(szData.get(position).getShuzi())){
                    //含有索引   说明此数字点了
                    return;
                }

                // A tap is correct only if it is one above the last correct number: after 1, 2, 3
                // upNumber is 3, so tapping 4 passes and tapping 5 goes to the failure branch.
                if (szData.get(position).getShuzi() - 1 == upNumber) {
                    //不含索引    表示此数字没点   可以点    若点了   那就是答对了，记上索引
                    dianList.add(szData.get(position).getShuzi());
                    upNumber=szData.get(position).getShuzi();
                    holder.text.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                    holder.text.setTextColor(context.getResources().getColor(R.color.bai));
                    // The cells hold exactly 1..size, so reaching size in order means every cell
                    // has been tapped.
                    if (szData.get(position).getShuzi()==szData.size()){
                        //已经点击到最后一个
                        utils_home.shuerte1jh=5;
                        // The level is raised and saved before the dialog opens, so it is stored
                        // even if the player leaves from the dialog.
                        number++;
                        setX();
                        new jieguoDialog(context, R.style.dialog,3,utils_home.c,new jieguoDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, int confirm) {
                                if (confirm==5){
                                    //下一关
                                    if (number>getSjl()){
                                        setSjl();
                                        jilu.setText("最高纪录："+"第"+number+"关");
                                    }
                                    numTextView.setText("第"+number+"关");
                                    // Reshuffles the same cell count; notifyDataSetChanged then
                                    // rebinds every cell with the new numbers and default colours.
                                    setData(szData.size());
                                    notifyDataSetChanged();
                                    dialog.dismiss();
                                }else{
                                    //回到上个界面

                                    dialog.dismiss();
                                    // Closes the game screen through the static stance field of
                                    // shuerteActivity.
                                    shuerteActivity.stance.finish();
                                }
                            }
                        }).show();
                        //每6关  出现一次插屏
                        if (number%6==0){
                            // number was raised just above, so the ad follows rounds that bring it
                            // to 6, 12, 18 and so on; finishing level 5 gives number 6 and
                            // triggers it.
                            loadCp(Constant.ad_array[4],Constant.ad_array1[0]);

                        }
                    }
                }else{
                    //答错了   出现一次插屏
                    loadCp(Constant.ad_array[4],Constant.ad_array1[0]);

                    // The ad request starts before the failure dialog shows; the ad itself appears
                    // only once its load callbacks fire.
                    new jieguoDialog(context, R.style.dialog, "","答错了，本关挑战失败！",1,0,new jieguoDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, int confirm) {
                            // Choices 1 and 2 both restart at level 1 with a new shuffle of the
                            // same size.
                            if (confirm==1 || confirm==2){
                                //重来
                                utils_home.shuerte1jh=5;
                                // The record is saved before number is reset to 1, since after the
                                // reset the reached level would be lost.
                                if (number>getSjl()){
                                    setSjl();
                                    jilu.setText("最高纪录："+"第"+number+"关");
                                }
                                number=1;
                                setX();
                                numTextView.setText("第1关");
                                setData(szData.size());
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }else{
                                // Choice 4 shows a toast when utils_home.shuerte1jh is 0.
                                if (confirm==4){
                                    //复活   判断复活次数
                                    if(utils_home.shuerte1jh==0){
                                        //复活次数为0   就不能再复活了
                                        Toast toast=Toast.makeText(context, "没有复活次数了！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                }else{
                                    //取消    回到上个页面
                                    utils_home.shuerte1jh=5;
                                    if (number>getSjl()){
                                        setSjl();
                                    }
                                    number=1;
                                    setX();
                                    dialog.dismiss();
                                    shuerteActivity.stance.finish();
                                }
                            }
                        }
                    }).show();
                }
            }
        });

    }
    /**
     * Each of the six grid sizes maps to its own preferences file; any other data.shuerteN value
     * writes nothing.
     */
    public void setX(){
        if (data.shuerteN==16){
            utils_home.setX12(number,context.getSharedPreferences("x12",0));
        }else if (data.shuerteN==25){
            utils_home.setX13(number,context.getSharedPreferences("x13",0));
        }else if (data.shuerteN==36){
            utils_home.setX14(number,context.getSharedPreferences("x14",0));
        }else if (data.shuerteN==42){
            utils_home.setX15(number,context.getSharedPreferences("x15",0));
        }else if (data.shuerteN==48){
            utils_home.setX16(number,context.getSharedPreferences("x16",0));
        }else if (data.shuerteN==54){
            utils_home.setX17(number,context.getSharedPreferences("x17",0));
        }
    }
    /**
     * Saves the current number as best level for the active grid size, using the same six-way
     * mapping as setX.
     */
    public void setSjl(){
        if (data.shuerteN==16){
            utils_home.setSjl1(number,context.getSharedPreferences("sjl1",0));
        }else if (data.shuerteN==25){
            utils_home.setSjl2(number,context.getSharedPreferences("sjl2",0));
        }else if (data.shuerteN==36){
            utils_home.setSjl3(number,context.getSharedPreferences("sjl3",0));
        }else if (data.shuerteN==42){
            utils_home.setSjl4(number,context.getSharedPreferences("sjl4",0));
        }else if (data.shuerteN==48){
            utils_home.setSjl5(number,context.getSharedPreferences("sjl5",0));
        }else if (data.shuerteN==54){
            utils_home.setSjl6(number,context.getSharedPreferences("sjl6",0));
        }
    }
    /**
     * Returns 1 when data.shuerteN is none of the six sizes, so any level above 1 then counts as a
     * new record.
     */
    public int getSjl(){
        int s=1;
        if (data.shuerteN==16){
            s=utils_home.getSjl1(context.getSharedPreferences("sjl1",0));
        }else if (data.shuerteN==25){
            s=utils_home.getSjl2(context.getSharedPreferences("sjl2",0));
        }else if (data.shuerteN==36){
            s=utils_home.getSjl3(context.getSharedPreferences("sjl3",0));
        }else if (data.shuerteN==42){
            s=utils_home.getSjl4(context.getSharedPreferences("sjl4",0));
        }else if (data.shuerteN==48){
            s=utils_home.getSjl5(context.getSharedPreferences("sjl5",0));
        }else if (data.shuerteN==54){
            s=utils_home.getSjl6(context.getSharedPreferences("sjl6",0));
        }
        return s;
    }
    /**
     * Builds a random permutation of 1..a: values 0..a-1 are drawn until all are present, and the
     * LinkedHashSet keeps first-draw order. For a=4, draws 2, 0, 2, 3, 1 give the list 3, 1, 4, 2.
     * With a=0 the loop is skipped and the list stays empty.
     */
    public void setData(int a){
        // Clearing tap state here stops a new round from continuing the old sequence.
        szData.clear();
        dianList.clear();
        upNumber=0;

        Set<Integer>set=new HashSet<>();
        set=new LinkedHashSet<>();
        while (set.size()<a){
            // Math.random stays below 1, so the cast yields 0..a-1 and never a itself.
            int n= (int) (Math.random()*a); //生成0到a-1的随机数
            set.add(n);
        }
        //由set变成list
        List<Integer>newList=new ArrayList<>(set);


        for (int i=0;i<newList.size();i++){
            // Adding 1 shifts values to 1..a, which the click handler's order and last-cell checks
            // depend on.
            szData.add(new shuerteData(newList.get(i)+1));
        }
    }

    @Override
    public int getItemCount() {
        return szData.size();
    }
    /**
     * Does nothing when utils.getPl returns 1 or either Constant flag is set; otherwise
     * Constant.adType "0" selects an interaction ad from cpId, and any other value a full-screen
     * video from videoId.
     */
    public void loadCp(String cpId,String videoId) {
        if (utils.getPl(Bmob.getApplicationContext())==1 || Constant.hideAd || Constant.guanad){
            //屏蔽广告了

        }else{
            if (Constant.adType.equals("0")) {
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(cpId)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(350, 350)
                        .setImageAcceptedSize(640, 320)
                        .build();

                mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {

                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // Returns without showing anything when no ad came back.
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        mTTAd = ads.get(0);
                        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                            @Override
                            public void onAdDismiss() {

                            }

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

                                if (mTTAd == null) {
                                    return;
                                }
                                mTTAd.showInteractionExpressAd(context);
                            }
                        });
                        // The listener is attached before render so that onRenderSuccess can show
                        // the ad once rendering completes.
                        mTTAd.render();
                    }
                });
            }else{
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(videoId) //广告位id
                        .setExpressViewAcceptedSize(500,500)
                        .setSupportDeepLink(true)
                        .setOrientation(TTAdConstant.VERTICAL)
                        .build();
                mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {

                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        // The loaded ad is only stored here; it is shown once the video is cached.
                        mttFullVideoAd = ad;
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

                    }

                    @Override
                    public void onFullScreenVideoCached() {

                        if(mttFullVideoAd != null) {//加载完成再显示，否则不作操作
                            mttFullVideoAd.getFullVideoAdType();//获取视频广告类型
                            //视频广告与插屏都可以调用此方法
                            mttFullVideoAd.showFullScreenVideoAd(context, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                            // Clearing the field stops a later cache callback from showing the
                            // same ad again.
                            mttFullVideoAd = null;
                        }
                    }
                });
            }
        }
    }
}
