/*
 * Plays one saved audio file, shows its elapsed and total time with a draggable seek bar, and
 * displays the text it was made from, read off the main thread from one of two text paths. Its
 * fields hold the shared state: state and isChanging decide whether the player runs and whether a
 * background poller keeps pushing the player position into the seek bar, which in turn refreshes
 * the time label through seeklistener. onCreate takes the file paths and the name from Constant,
 * sizes the text from a stored setting and then requests one ad. A dialog opened from the row
 * buttons shares the audio through an Android send intent, opens an export help screen or changes
 * the text size. Leaving through the back key, goBack or onDestroy stops the player and ends
 * polling.
 */
package com.evdador.textospeech.localvoice;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.home.TTAdManagerHolder;
import com.evdador.textospeech.utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.TagException;

public class localVoiceContentActivity extends AppCompatActivity {
    /**
     * Built in onCreate from Constant.voicePath; MediaPlayer.create returns null when the file
     * cannot be prepared, which is why playback paths check it.
     */
    public MediaPlayer m;
    public Activity context;
    public TextView name,timeView,et;
    public SeekBar seek;
    public ImageView image;
    public ProgressDialog pd;
    /**
     * Formatted total length from ShowTime, fixed after onCreate and appended after the slash in
     * every time label.
     */
    public String totalTime;
    /**
     * Set true to end every SeekBarThread loop; it must be set false again before a new poller is
     * started, or that poller exits at once.
     */
    public volatile boolean isChanging = false;// 互斥变量，防止定时器与SeekBar拖动时进度冲突
    /**
     * Primary text location; oldPath is read only when this file is missing.
     */
    public String voiceTxtPath = "";//TXT文字
    public String oldPath = "";
    /**
     * Raw text written by the loader thread; mHandler reads it only after that thread's message
     * arrives.
     */
    public String content = "";
    /**
     * Row index passed to localVoiceDialog; a view id that matches no case keeps the previous
     * value.
     */
    public int dialogVaule = 0;
    /**
     * Player position in milliseconds, saved on pause and sought to on resume.
     */
    public int time;
    /**
     * Size setting from utils.getZiti; 0 to 4 pick 13, 15, 18, 23 or 28, and any other value keeps
     * the layout's size.
     */
    public int typeface = 0;
    /**
     * 0 means not started, or finished in non-looping mode, 1 means playing and 2 paused; setVoice
     * moves 0 to 1, 1 to 2 and 2 to 1.
     */
    public int state = 0;
    public boolean flage = false;
    /**
     * Created only when utils.getPl is not 1, the same test that makes loadCp return first.
     */
    public TTAdNative mTTAdNative;
    public TTNativeExpressAd mTTAd;
    /**
     * Held between the load callback and the cached callback, then cleared after showing.
     */
    public TTFullScreenVideoAd mttFullVideoAd;

    /**
     * Created with the activity on the main thread, so messages from the loader threads are
     * handled there; the message code is ignored, and each message turns every 다 into a space and
     * every 비 into a line break before showing the text and closing the progress dialog.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            et.setText(content.replaceAll("다"," ").replaceAll("비", "\n"));
            utils.disimissProgressDialog(pd);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_voice_content);
        context = this;
        name = (TextView) findViewById(R.id.name);
        timeView = (TextView) findViewById(R.id.timeView);
        seek = (SeekBar) findViewById(R.id.seek);
        image = (ImageView)findViewById(R.id.image);
        pd = new ProgressDialog(this);
        et = (TextView)findViewById(R.id.et);
        voiceTxtPath = Constant.homePath+"txt/" + Constant.voiceName+".txt";
        oldPath = Environment.getExternalStorageDirectory()+"/1文字转语音的文本txt/" + Constant.voiceName+".txt";
        m = MediaPlayer.create(context, Uri.parse(Constant.voicePath));
        int durationView = 0;
        // .wav paths take the player's own duration; others use getRingDuring's estimate from file
        // size and bitrate. The value becomes the seek bar maximum, so bar, player position and
        // ShowTime share one scale.
        if(Constant.voicePath.contains(".wav")){
            durationView = m.getDuration();
        }else{
            durationView = getRingDuring(Constant.voicePath);
        }
        totalTime = ShowTime(durationView);
        timeView.setText("00:00" + "/" + totalTime);

        // The completion listener is attached only when the player exists.
        if (m != null) {
            m.setOnCompletionListener(new completionlistener());
        }
        seek.setOnSeekBarChangeListener(new seeklistener());
        seek.setMax(durationView);
        name.setText(Constant.voiceName);
        typeface = utils.getZiti(this);
        if(typeface == 0){
            et.setTextSize(13);
        }else if(typeface == 1){
            et.setTextSize(15);
        }else if(typeface == 2){
            et.setTextSize(18);
        }else if(typeface == 3){
            et.setTextSize(23);
        }else if(typeface == 4){
            et.setTextSize(28);
        }

        // Reading runs on a plain thread to keep file access off the main thread; the progress
        // dialog stays up until mHandler runs.
        if (utils.isFileExist(voiceTxtPath, false)) {
            utils.setProgressDialog("加载中...", pd);
            new Thread() {
                public void run() {
                    content = utils.getTXT(voiceTxtPath).toString();
                    mHandler.sendEmptyMessage(0);
                }
            }.start();
        } else if (utils.isFileExist(oldPath, false)) {
            utils.setProgressDialog("加载中...", pd);
            new Thread() {
                public void run() {
                    content = utils.getTXT(oldPath).toString();
                    mHandler.sendEmptyMessage(0);
                }
            }.start();
        } else {
            // With neither file present, this message is also what copy would place on the
            // clipboard.
            et.setText("文本记录已丢失！");
        }
        et.setMovementMethod(ScrollingMovementMethod.getInstance());

        // loadCp's first check is the same utils.getPl test, so the loader exists whenever loadCp
        // gets past it.
        if(utils.getPl(getApplicationContext()) != 1) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        }

        // ad_array[3] is the code used for the interaction ad and ad_array1[0] the code for the
        // full-screen video; Constant.adType decides which one loadCp uses.
        loadCp(Constant.ad_array[3], Constant.ad_array1[0]);
    }

    /**
     * Prints the header fields of an MP3 file to standard output; any failure while opening or
     * reading prints a single line instead.
     */
    private static  void getHead(String filePath){
        try {
            System.out.println("----------------Loading...Head-----------------");
            MP3File f = new MP3File(filePath);
            MP3AudioHeader audioHeader = (MP3AudioHeader) f.getAudioHeader();
            System.out.println("时长: "+audioHeader.getTrackLength());
            System.out.println("比特率: "+audioHeader.getBitRate());

            System.out.println("音轨长度: "+audioHeader.getTrackLength());
            System.out.println("格式: "+audioHeader.getFormat());
            System.out.println("声道: "+audioHeader.getChannels());
            System.out.println("采样率: "+audioHeader.getSampleRate());
            System.out.println("MPEG: "+audioHeader.getMpegLayer());
            System.out.println("MP3起始字节: "+audioHeader.getMp3StartByte());
            System.out.println("精确的音轨长度: "+audioHeader.getPreciseTrackLength());
        } catch (Exception e) {
            System.out.println("没有获取到任何信息");
        }

    }

    /**
     * Logs the track length of an MP3 file both as the library's formatted string and as an
     * integer; each read failure only prints its stack trace.
     */
    public void gett(String filePath){
        try
        {
            MP3File f = new MP3File(filePath);
            MP3AudioHeader audioHeader = (MP3AudioHeader) f.getAudioHeader();
            String length  = audioHeader.getTrackLengthAsString();
            System.out.println(length);
            int length2  = audioHeader.getTrackLength();
            System.out.println(length2);
            Log.i("dtdt",""+length);
            Log.i("dtdt",""+length2);

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (TagException e)
        {
            e.printStackTrace();
        } catch (ReadOnlyFileException e) {
            e.printStackTrace();
        } catch (InvalidAudioFrameException | CannotReadException e) {
            e.printStackTrace();
        }}

    /**
     * Requests at most one ad, doing nothing when utils.getPl returns 1 or when Constant.hideAd or
     * Constant.guanad is set. adType "0" loads an interaction ad with code s, rendered and then
     * shown once rendering succeeds; any other adType loads a full-screen video with code ss,
     * shown when its cached callback fires. Load errors are ignored, so the screen simply shows no
     * ad.
     */
    public void loadCp(String s, String ss) {
        if(utils.getPl(getApplicationContext()) == 1){
            return;
        }
        if(Constant.hideAd){
            return;
        }
        if(Constant.guanad){
            return;
        }
        if (Constant.adType.equals("0")) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(s)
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
                    // An empty result leaves mTTAd null, which onDestroy checks before destroying
                    // it.
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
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
                        public void onAdDismiss() {
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            if (mTTAd == null) {
                                return;
                            }
                            mTTAd.showInteractionExpressAd(context);
                        }
                    });

                    // The ad is shown only from onRenderSuccess above, never directly after this
                    // call.
                    mTTAd.render();
                }
            });
        } else {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(ss)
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
                    // Only stored here; showing waits for the no-argument cached callback.
                    mttFullVideoAd = ad;
                }

                @Override
                public void onFullScreenVideoCached() {
                    if (mttFullVideoAd != null) {
                        mttFullVideoAd.getFullVideoAdType();
                        mttFullVideoAd.showFullScreenVideoAd(context, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                        // Clearing the field means a repeated cached callback finds null and shows
                        // nothing more.
                        mttFullVideoAd = null;
                    }
                }

                // This overload receives the ad but does nothing; showing relies on the
                // no-argument callback above.
                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                }
            });
        }
    }

    /**
     * Stops the player and sets isChanging so every running SeekBarThread leaves its loop after
     * its current pass.
     */
    public void stopVoice(){
        if(m!= null) {
            m.stop();
        }
        isChanging = true;
    }

    /**
     * Steps the state machine described at state, swaps the button icon, and then starts a new
     * SeekBarThread. On a pause isChanging is already true, so that thread exits at once; only a
     * start or resume leaves it polling.
     */
    public void setVoice(){
        if (m != null) {
            switch (state) {
                case 0:
                    state = 1;
                    isChanging = false;
                    image.setImageDrawable(getResources().getDrawable(R.mipmap.pauseicon));
                    if( m != null) {
                        m.start();
                    }
                    break;
                case 1:
                    state = 2;
                    isChanging = true;
                    image.setImageDrawable(getResources().getDrawable(R.mipmap.playicon));
                    if( m != null) {
                        m.pause();
                        // Saved so case 2 can seek back here on resume.
                        time = m.getCurrentPosition();
                    }
                    break;
                case 2:
                    state = 1;
                    isChanging = false;
                    image.setImageDrawable(getResources().getDrawable(R.mipmap.pauseicon));
                    if(m != null){
                        m.start();
                        // Resume starts first and then seeks; the bound check keeps the saved
                        // position within the track. Example: pausing at 42000 stores time 42000,
                        // and the next tap seeks there.
                        if(time <= m.getDuration()){
                            m.seekTo(time);
                        }
                    }
                    break;
            }
            new Thread(new SeekBarThread()).start();
        }else{
            utils.setToast("播放失败，请退出重试！",context);
        }
    }

    /**
     * Click handler bound from the layout; each tap advances setVoice by one step.
     */
    public void play(View v) {
        setVoice();
    }

    /**
     * @param ms 线程暂停的时间，单位为毫秒
     */
    private void delay(int ms){
        try {
            Thread.currentThread().sleep(ms);//毫秒
        }
        catch(InterruptedException e){
            e.printStackTrace();
        }
    }

    /**
     * Polls every 100 ms while isChanging is false and copies the player position into the seek
     * bar, which fires seeklistener to refresh the time label. Positions past the bar maximum,
     * possible when the estimated duration is short, are skipped rather than clamped.
     */
    class SeekBarThread implements Runnable {
        @Override
        public void run() {
            while (!isChanging) {
                if(m != null) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int position = m.getCurrentPosition();
                    if (position <= seek.getMax()) {
                        seek.setProgress(position);
                    }
                }
            }
        }
    }

    /**
     * Durations of one hour or more (3600000 ms and up) are formatted as HH:mm:ss in GMT, so
     * 3723000 gives "01:02:03". Shorter durations use mm:ss, also in GMT.
     */
    public String ShowTime(long time) {
        String hms = "";
        // Example: 65000 is under an hour and formats as "01:05"; setting GMT keeps the local
        // offset from shifting the digits.
        if (time > 3600000 || time == 3600000) {
            SimpleDateFormat hh = new SimpleDateFormat("HH:mm:ss");
            hh.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            hms = hh.format(time);
        } else {
            Date d = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            hms = sdf.format(d);
        }
        return hms;
    }

    /**
     * Refreshes the label on every progress change, whether it comes from a drag or from the
     * poller.
     */
    public class seeklistener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            timeView.setText(ShowTime(progress) + "/" + totalTime);
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //用户先拖动再发出播放命令
            isChanging = true;
        }
        /**
         * On release, seeks the player to the bar position when it is below the track length, then
         * clears isChanging and starts a fresh poller, because the drag start ended the previous
         * one.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            timeView.setText(ShowTime(progress) + "/" + totalTime);
            if(m != null) {
                //如果SeekBar的进度小于总时长则跳转到SeekBar刻度处
                if (progress < m.getDuration()) {
                    m.seekTo(progress);
                }
            }
            isChanging = false;
            new Thread(new SeekBarThread()).start();
        }
    }

    /**
     * At the end of the track, utils.getLoop 0 restarts from the beginning unless polling was
     * stopped, and 1 returns to state 0 so the next tap starts playback again; other values do
     * nothing.
     */
    public class completionlistener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if(utils.getLoop(context) == 0) {
                if (!isChanging) {
                    // delay blocks the thread running this callback for 300 ms before the restart.
                    delay(300);
                    seek.setProgress(0);
                    m.start();
                }
            }else if(utils.getLoop(context) == 1){
                state = 0;
                // isChanging true ends the poller, and the play icon matches state 0.
                isChanging = true;
                image.setImageDrawable(getResources().getDrawable(R.mipmap.playicon));
            }
        }
    }

    public void share(String pcn, String cn) {
        ComponentName comp = new ComponentName(pcn, cn);
        Intent shareIntent = new Intent();
        if(!pcn.equals("")) {
            shareIntent.setComponent(comp);
        }
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, utils.getFileUri(this,new File(Constant.voicePath)));
        startActivity(Intent.createChooser(shareIntent, Constant.voiceName));
    }

    /**
     * Pauses playback first when it is running, since case 1 of setVoice pauses, then opens
     * localVoiceDialog for the tapped row.
     */
    public void onClick(View v){
        if(state ==1){
            setVoice();
        }
        switch (v.getId()) {
            case R.id.linear1:
                dialogVaule = 0;
                break;
            case R.id.linear2:
                dialogVaule = 1;
                break;
            case R.id.linear3:
                dialogVaule = 2;
                break;
            case R.id.linear4:
                dialogVaule = 3;
                break;
        }
        // Values 0 and 3 target one named package and 1 and 4 another, each only when isAvilible
        // finds it; 2 and 13 open the general chooser; 5 opens the export help screen; 6 to 10 set
        // the same five sizes as typeface 0 to 4 without closing the dialog. Other values are
        // ignored.
        new localVoiceDialog(localVoiceContentActivity.this, dialogVaule, R.style.dialog, new localVoiceDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int Value) {
                switch (Value) {
                    case 0:
                        if (isAvilible(localVoiceContentActivity.this, "com.tencent.mm")) {
                            utils.setToast("正在拉取分享页面...", localVoiceContentActivity.this);
                            share("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
                            dialog.dismiss();
                        } else {
                            utils.setToast("您手机没有安装微信，无法分享！",localVoiceContentActivity.this);
                        }
                        break;
                    case 1:
                        if (isAvilible(localVoiceContentActivity.this, "com.tencent.mobileqq")) {
                            utils.setToast("正在拉取分享页面...",localVoiceContentActivity.this);
                            share("com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity");
                            dialog.dismiss();
                        } else {
                            utils.setToast("您手机没有安装QQ，无法分享！",localVoiceContentActivity.this);
                        }
                        break;
                    case 2:
                        utils.setToast("正在拉取分享页面...",localVoiceContentActivity.this);
                        share("","");
                        dialog.dismiss();
                        break;
                    case 3:
                        if (isAvilible(localVoiceContentActivity.this, "com.tencent.mm")) {
                            utils.setToast("正在拉取导出页面...",localVoiceContentActivity.this);
                            share("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
                            dialog.dismiss();
                        } else {
                            utils.setToast("您手机没有安装微信，无法分享！",localVoiceContentActivity.this);
                        }
                        break;
                    case 4:
                        if (isAvilible(localVoiceContentActivity.this, "com.tencent.mobileqq")) {
                            utils.setToast("正在拉取导出页面...",localVoiceContentActivity.this);
                            share("com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity");
                            dialog.dismiss();
                        } else {
                            utils.setToast("您手机没有安装QQ，无法分享！",localVoiceContentActivity.this);
                        }
                        break;
                    case 5:
                        startActivity(new Intent(localVoiceContentActivity.this,exportHelpActivity.class));
                        break;
                    case 6:
                        et.setTextSize(13);
                        break;
                    case 7:
                        et.setTextSize(15);
                        break;
                    case 8:
                        et.setTextSize(18);
                        break;
                    case 9:
                        et.setTextSize(23);
                        break;
                    case 10:
                        et.setTextSize(28);
                        break;
                    case 13:
                        share("","");
                        dialog.dismiss();
                        break;
                }
            }
        }).show();
    }

    /**
     * Scans the whole installed package list for a case-insensitive name match; an empty list
     * returns false.
     */
    public boolean isAvilible(Context context, String packageName) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);// 获取所有已安装程序的包信息
        // 逐一比较包名，忽略大小写
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the displayed text, with the marker characters already replaced, or the missing-text
     * message when no file was found.
     */
    public void copy(View v){
        ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        copy.setText(et.getText().toString());
        utils.setToast("复制成功！",this);
    }

    /**
     * Estimates duration as 8 × bytes × 1024 / bit, where a header bitrate of 128 uses 42600 and
     * any other bitrate is multiplied by 1000. Example: a 64 bitrate file of 80000 bytes gives 8 ×
     * 80000 × 1024 / 64000 = 10240. A missing file has length 0 and yields 0.
     */
    public int getRingDuring(String mUri) {
        MP3File fm = null;
        try {
            fm = new MP3File(mUri);
        } catch (IOException e) {
            e.printStackTrace();

        } catch (TagException e) {

            e.printStackTrace();
        } catch (ReadOnlyFileException e) {

            e.printStackTrace();
        } catch (InvalidAudioFrameException | CannotReadException e) {
            e.printStackTrace();
        }
        // A file the MP3 reader rejects takes the player's duration, or 0 when nothing plays it.
        if (fm == null) {
            return m != null ? m.getDuration() : 0;
        }
        MP3AudioHeader audioHeader = (MP3AudioHeader) fm.getAudioHeader();
        int bit = Integer.parseInt(audioHeader.getBitRate());
        if(bit==128){
            bit = 42600;
        }else{
            bit = bit*1000;
        }
        Log.i("dtdt",audioHeader.getBitRate()+"--");
        // The product is a long because getFileLength returns long, so only the final cast narrows
        // to int.
        return (int) (8 *getFileLength(mUri)* 1024 / bit);
    }

    /**
     * Returns 0 and logs an error when the path is missing or names a directory.
     */
    public static long getFileLength(String file) {
        File f = new File(file);
        long length = 0;
        if (f.exists() && f.isFile()) {
            length = f.length();
        } else {
            Log.e("getFileSize", "file doesn't exist or is not a file");
        }
        return length;
    }

    /**
     * Layout click handler for the back control; stops playback and polling before finishing.
     */
    public void goBack(View view) {
        stopVoice();
        finish();
    }

    /**
     * Releases the interaction ad if one was loaded, and stops playback and polling as goBack does,
     * for a screen closed another way. The full-screen video field is not released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        stopVoice();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; auto-repeat events from a held key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            stopVoice();
            finish();
            // Returning false after finish reports the event as not consumed.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
