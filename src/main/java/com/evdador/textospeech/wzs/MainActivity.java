/*
 * Runs the text-to-speech editing screen: text in the editor, which may hold circled-digit markers
 * ① to ⑩ for timed waits, is cut into chunks and either spoken aloud or written to PCM files. For
 * playback, play() builds list and starts ttsThread, which hands one chunk at a time to the
 * synthesizer or to startTingdun, and seekThread, which walks the seek bar and selection at a
 * per-character delay from getST and getST1. Synthesizer events and the wait thread advance
 * completeNumber and signal the next chunk through shared volatile flags (isRunning, isTTS,
 * isSeek, tdPause). For saving, saveVoice resets tp, tpRun and isTp and then calls setSave; each
 * chunk's audio lands in its own PCM file, and two() merges them into one file before a WAV or MP3
 * is written or the mixing screen is opened. Background threads post to mHandler, voiceHandler,
 * zmHandler and adHandler to change views; the class also loads ads and asks for storage
 * permissions.
 */
package com.evdador.textospeech.wzs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.example.ty.mp3encoder.jni.Mp3Encoder;
import com.example3.wenyu.WenBen;
import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.home.TTAdManagerHolder;
import com.evdador.textospeech.home.powerDialog;
import com.evdador.textospeech.home.quanxianDialog;
import com.evdador.textospeech.huiyuanDialog;
import com.evdador.textospeech.integral.data;
import com.evdador.textospeech.integral.us;
import com.evdador.textospeech.integral.vipActivity;
import com.evdador.textospeech.localmusic.DecodeOperateInterface;
import com.evdador.textospeech.localmusic.cutMusicActivity;
import com.evdador.textospeech.localmusic.localMusicActivity;
import com.evdador.textospeech.localmusic.mp3Topcm;
import com.evdador.textospeech.mixMusic;
import com.evdador.textospeech.success;
import com.evdador.textospeech.text.textActivity;
import com.evdador.textospeech.utils;
import com.evdador.textospeech.web.contentWebDialog;
import com.evdador.textospeech.web.webData;
import com.unisound.client.IAudioSource;
import com.unisound.client.SpeechSynthesizer;
import com.unisound.client.SpeechSynthesizerListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends AppCompatActivity {
    /**
     * Reopened by ttsFile for every chunk being saved; the audio source's writeData appends to it
     * and closeAudioOut closes it, so at most one chunk file is open at a time.
     */
    public BufferedOutputStream ttsFileBufferedOutputStream;
    public FileOutputStream ttsFileOutputStream = null;
    /**
     * et holds the text that is spoken and saved; the text of sper is appended to the request in
     * bao as its speaker parameter.
     */
    public EditText et, sper;
    public TextView anchorView, musicText, zishu, tdView, htdView, tingdunNumber, baocun;
    public ImageView playView, anchorImage;
    public SeekBar seek;
    public Chronometer timer;
    public SharedPreferences sharedNumber;
    /**
     * Chunks of the current text in playback order, filled by play() or contentVoice().
     * completeNumber (playback) and tp (saving) index into it, and an entry that is exactly one
     * circled digit is a timed wait, not speech.
     */
    public List<String> list = null;
    /**
     * content is the text whose characters the seek bar walks over; content1 is the working copy
     * with whitespace collapsed and markers wrapped in ‖ before it is split.
     */
    public String content = "", content1 = "";
    public int segment = 0;
    /**
     * Length of content and the seek bar maximum. mHandler cases 5 to 7 move the selection only
     * while the editor still holds at least this many characters, so an edit that shortens the
     * text cannot push the selection past its end.
     */
    public int contentLength = 0;
    public Activity context;
    /**
     * True when a long block divides exactly into m-sized pieces, so no shorter last piece has to
     * be cut.
     */
    public boolean isAverage = true;
    /**
     * Maximum chunk length in characters. A 700-character block gives 700 / 340 = 2 with remainder
     * 20, so it becomes three chunks of 340, 340 and 20 characters.
     */
    public int m = 340;

    //计算运行时长
    public long rangeTime = 0;
    /**
     * Index of the next character seekThread will highlight; play() resets it to 0 for a fresh
     * start and onStopTrackingTouch sets it to the dragged position.
     */
    public int progress = 0;
    /**
     * 0 idle, 1 playing, 2 paused. play(String, int) branches on it, so the same button starts,
     * pauses and resumes.
     */
    public int playstatus = 0;
    /**
     * Loop condition of ttsThread and seekThread; clearing it lets both threads fall out of their
     * loops.
     */
    public volatile boolean isRunning = false;
    public boolean isEc = false;
    public LinearLayout tingdunLinear,lin1,bView,lin2;
    /**
     * The ten markers; for the marker at index i, getTindunTime gives (i + 1) * 1000 ms,
     * getRawSign gives i + 1 and td inserts it when the counter shows i + 1.
     */
    public String[] tingdun = {"①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩"};
    public int[] raw = {R.raw.b, R.raw.c, R.raw.d, R.raw.e, R.raw.f, R.raw.g, R.raw.h, R.raw.i, R.raw.j, R.raw.k,};
    /**
     * Anchor indexes the three anchor arrays below and Ziti indexes fontSizes; onCreate reads both
     * through utils.
     */
    public int Anchor = 0, Ziti = 0;

    public quanxianDialog qxd;

    /**
     * True while a marker's timed wait runs instead of speech; play() then pauses or resumes the
     * wait itself, because the synthesizer is idle and will send no events.
     */
    public boolean isTingdun = false;
    /**
     * Gate for seekThread's stepping; ttsThread clears it when handing over a chunk and the start,
     * resume or segment-end events and the wait thread set it again, so the highlight only moves
     * while audio plays.
     */
    public volatile boolean isSeek = true;
    /**
     * Keeps the wait thread of startTingdun looping; stopTTS clears it to end a wait early without
     * advancing to the next chunk.
     */
    public boolean flag = true;
    /**
     * Whole seconds already counted in the current marker wait.
     */
    public int r = 0;
    public int tingdunTime = 0;
    /**
     * Request for the next chunk. ttsThread clears it before acting, so each time it is set at
     * most one playText or one wait is started.
     */
    public volatile boolean isTTS = false;
    /**
     * While true, the wait thread keeps looping without counting seconds.
     */
    public volatile boolean tdPause = false;
    /**
     * Index in list of the chunk now playing; raised by the segment-end event for speech and by
     * the wait thread for markers.
     */
    public int completeNumber = 0;
    /**
     * True while saving. The synthesizer listener then ignores playback events, and onError takes
     * the branch that ends the save loop.
     */
    public boolean isSave = false;



    /**
     * Index in list of the chunk being saved; closeAudioOut advances it after a spoken chunk and
     * the save loop advances it past markers.
     */
    public int tp = 0;
    /**
     * Set when the save loop may start the next chunk; cleared just before ttsFile so only one
     * chunk is synthesized at a time.
     */
    public volatile boolean isTp = true;
    /**
     * Loop condition of the save thread in setSave; two() and the save branch of onError clear it.
     */
    public volatile boolean tpRun = true;
    /**
     * Base file name for the converted output; two() copies name into it before zmHandler asks for
     * the format.
     */
    public String voiceName = "";

    public ProgressDialog dialog,pd, jjpd,adpd;
    public List<String> lackedPermission , filePathList;
    private MediaPlayer mediaPlayer = null;
    public TTAdNative mTTAdNative;
    public boolean mHasShowDownloadActive = false;
    public TTNativeExpressAd mTTAd;
    public TTFullScreenVideoAd mttFullVideoAd;
    public TTRewardVideoAd mttRewardVideoAd;

    /**
     * The three anchor arrays are parallel and indexed by Anchor or Constant.fyr, so each must
     * keep seven entries in the same order.
     */
    public int[] anchorDrawables = new int[]{R.drawable.xiaofeng, R.drawable.xiaoling, R.drawable.xiaowen, R.drawable.xiaoxuan, R.drawable.xiaotian,R.drawable.xiaotang,R.drawable.xiaoke};
    public String[] anchorNames = new String[]{"小峰", "小玲", "小雯", "小萱", "小天","小糖","小可"};
    public String[] anchorVoiceCodes = new String[]{"xiaofeng", "lingling", "xiaowen", "xuanxuan", "tiantian","tangtang","kiyo"};
    /**
     * Sizes passed to setTextSize; dialog choices 7 to 11 select indexes 0 to 4.
     */
    public int[] fontSizes = new int[]{13, 15, 18,23,28};
    /**
     * -1 stopped, 0 started, 1 paused, 2 resumed. play() starts music and chronometer only from -1
     * and resumes them only from 1; 0 and 2 leave them as they are.
     */
    public int timerVaule = -1;
    /**
     * Set when a seek-bar drag starts; onError then leaves music and chronometer running once and
     * clears it.
     */
    public boolean isTouch = false;
    public String name = "";
    public boolean isAd = false;
    /**
     * Target path of the file that bao downloads.
     */
    public String voicePath = "";

    public SpeechSynthesizer mTTSPlayer;
    /**
     * Drives the download progress dialog: 0 creates and shows it, 3 updates the bar from vaule, 4
     * renames the title, 1 and 2 toast, dismiss it and reset vaule; 5 and 6 only toast. Background
     * callbacks post here so that views change on the main thread.
     */
    public Handler voiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                //显示进度条
                dialog = new ProgressDialog(MainActivity.this);
                dialog.setTitle("准备中...");
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else if (msg.what == 1) {
                utils.setToast("成功！成功！成功！",MainActivity.this.context);
                // Expects message 0 to have run first; bo and the download callbacks post 0 before
                // 1 or 2, and the looper keeps that order.
                dialog.dismiss();
                vaule = 0;
            } else if (msg.what == 2) {
                /* 显示下载失败 */
                utils.setToast("失败！",MainActivity.this.context);
                dialog.dismiss();
                vaule = 0;
            } else if (msg.what == 3) {

                /* 显示下载进度 */
                if (dialog != null) {
                    dialog.setProgress(vaule);
                }
            } else if (msg.what == 4) {
                if (dialog != null) {
                    dialog.setTitle("加载中...");
                }
            } else if (msg.what == 5) {
                /* 显示转码成功 */
                utils.setToast("成功！",MainActivity.this.context);
            } else if (msg.what == 6) {
                /* 显示转码失败 */
                utils.setToast("失败！",MainActivity.this.context);
            }
        }
    };

    public String TAG = "dddd";
    public String LOG_TAG = "hunhe";
    private org.xutils.common.Callback.Cancelable cancelable;
    private boolean isCancel = false;
    /**
     * Latest download percentage written by onLoading and shown by voiceHandler case 3.
     */
    public int vaule = 0;

/**
 * Main-thread UI actions for the worker threads: 1 to 4 start, pause, resume and stop the
 * chronometer; 5 to 7 highlight text; 8 and 9 show and hide pd; 10, 12, 18, 19 toast; 11 and 17
 * set the play icon; 13 and 14 show and hide the spinner; 15 and 16 leave for the success or
 * mixing screen.
 */
public Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                timer.setBase(SystemClock.elapsedRealtime());
                timer.start();
                break;
            case 2:
                // Example: base 10000, now 13500, so rangeTime is 3500; a resume at 20000 sets the
                // base to 16500 and the display shows 3.5 s again.
                rangeTime = SystemClock.elapsedRealtime() - timer.getBase();
                timer.stop();
                break;
            case 3:
                timer.setBase(SystemClock.elapsedRealtime() - rangeTime);
                timer.start();
                break;
            case 4:
                if (timer != null) {
                    timer.stop();
                }
                break;
            case 5:
                // Highlights from the start up to the character seekThread reached, capped at
                // contentLength; with arg1 40 and contentLength 100 the first 40 characters are
                // selected.
                if (contentLength <= et.getText().toString().length()) {
                    if (msg.arg1 >= contentLength) {
                        et.setSelection(0, contentLength);
                    } else {
                        et.setSelection(0, msg.arg1);
                    }
                }
                break;
            case 6:
                if (contentLength <= et.getText().toString().length()) {
                    et.setSelection(0, contentLength);
                }
                break;
            case 7:
                if (contentLength <= et.getText().toString().length()) {
                    et.setSelection(0, contentLength);
                    seek.setProgress(contentLength);
                }
                stopTTS();
                break;
            case 8:
                // The message text in msg.obj becomes pd's label, so senders must set obj.
                utils.setProgressDialog(msg.obj.toString(),pd);
                break;
            case 9:
                utils.disimissProgressDialog(pd);
                break;
            case 10:
                utils.setToast("停顿" + tingdunTime + "秒", MainActivity.this.context);
                break;
            case 11:
                playView.setBackground(getResources().getDrawable(R.drawable.wuxian_pause));
                break;
            case 12:
                utils.setToast("加载朗读中", MainActivity.this.context);
                break;
            case 13:
                if (jjpd != null) {
                    jjpd.show();
                }
                break;
            case 14:
                if (jjpd != null && jjpd.isShowing()) {
                    jjpd.dismiss();
                }
                break;
            case 15:
                utils.disimissProgressDialog(pd);
                // Leaves this screen after the converted file has been written.
                startActivity(new Intent(MainActivity.this.context, success.class));
                MainActivity.this.finish();
                break;
            case 16:
                utils.disimissProgressDialog(pd);

                startActivity(new Intent(MainActivity.this.context, mixMusic.class));
                MainActivity.this.finish();
                break;
            case 17:
                // Sent by the wait thread when a marker was the last chunk, because no synthesizer
                // event arrives to reset the play icon then.
                playView.setBackground(getResources().getDrawable(R.drawable.wuxian_play));
                stopTimer();
                stopMusic();
                seek.setProgress(contentLength);
                break;
            case 18:
                utils.setToast("成功！",MainActivity.this.context);
                break;
            case 19:
                utils.setToast("失败！",MainActivity.this.context);
                break;

        }
    }
};


    /**
     * Shown after two() merged the chunks outside music mode: installDialog in mode 1 returns 2
     * for WAV or 3 for MP3, each handled on a new thread that reads hb.pcm, writes the file under
     * voiceName, saves the editor text beside it and posts 15.
     */
    public Handler zmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                new installDialog(MainActivity.this,1,R.style.dialog, new installDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, int vaule, EditText text) {
                        if (vaule == 2) {
                            dialog.dismiss();
                            Message msg = Message.obtain();
                            msg.obj = "正在转码中...";
                            msg.what = 8;
                            mHandler.sendMessage(msg);
                            new Thread() {
                                @Override
                                public void run() {
                                    // Converts the merged PCM to a WAV, then passes the new file
                                    // to utils.updateVoice and stores the editor text as a .txt of
                                    // the same name.
                                    utils.PcmToWav(Constant.mixPath + "hb.pcm", Constant.homePath + voiceName + ".wav");
                                    utils.updateVoice(MainActivity.this, Constant.homePath + voiceName + ".wav");
                                    utils.saveTXT(Constant.txtPath + voiceName + ".txt", et.getText().toString());
                                    try {
                                        // Waits 400 ms on the worker thread before message 15
                                        // closes pd and the screen.
                                        Thread.sleep(400);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mHandler.sendEmptyMessage(15);
                                }
                            }.start();

                        } else if (vaule == 3) {
                            dialog.dismiss();
                            Message msg = Message.obtain();
                            msg.obj = "正在转码中...";
                            msg.what = 8;
                            mHandler.sendMessage(msg);
                            new Thread() {
                                @Override
                                public void run() {
                                    Mp3Encoder encoder = new Mp3Encoder();
                                    // The encoder reads hb.pcm at utils.SAMPLE_RATE, the same rate
                                    // initRecognizer gives the synthesizer, so the MP3 plays at
                                    // the speed it was spoken. When init returns a negative value
                                    // nothing is encoded, and the flow still goes on to
                                    // updateVoice and message 15.
                                    if (encoder.init(Constant.mixPath + "hb.pcm", 1, 16 * 14 * 1024, utils.SAMPLE_RATE, Constant.homePath + voiceName + ".mp3") >= 0) {
                                        encoder.encode();
                                        encoder.destory();
                                    }
                                    utils.updateVoice(MainActivity.this.context, Constant.homePath + voiceName + ".mp3");
                                    utils.saveTXT(Constant.txtPath + voiceName + ".txt", et.getText().toString());
                                    mHandler.sendEmptyMessage(15);
                                }
                            }.start();
                        }
                    }
                }).show();
            }
        }
    };
    /**
     * Keeps the character count up to date and stops playback on any edit, so the chunk list never
     * describes text that has changed underneath it.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // temp keeps the sequence passed here; afterTextChanged shows its length as the count.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            zishu.setText(temp.length() + "字");

            // Playback is stopped and the user is told to start again; list and content are not
            // rebuilt here.
            if (isRunning) {
                stopTTS();
                utils.setToast("您正在编辑中，将重新朗读！",MainActivity.this.context);
            }
        }
    };

    /**
     * Binds views, restores anchor and font size, picks the starting text and initializes the
     * synthesizer only when both permissions are already held; otherwise playPower(1) asks for
     * storage access and onResume or onRequestPermissionsResult calls initRecognizer later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //声明一个页面编号
        Constant.activityType = "MainActivity";
        Constant.kou = 0;
        context = this;
        sper = (EditText) findViewById(R.id.sper);
        adpd = new ProgressDialog(this);
        sharedNumber = getSharedPreferences("number", MODE_PRIVATE);
        baocun = (TextView) findViewById(R.id.baocun);
        bView = (LinearLayout) findViewById(R.id.bView);
        lin1 = (LinearLayout) findViewById(R.id.lin1);
        lin2 = (LinearLayout) findViewById(R.id.lin2);
        musicText = (TextView) findViewById(R.id.musicText);
        pd = new ProgressDialog(this);
        jjpd = new ProgressDialog(this, 3);
        zishu = (TextView) findViewById(R.id.zishu);
        seek = (SeekBar) findViewById(R.id.seek);
        seek.setOnSeekBarChangeListener(new seeklistener());
        timer = (Chronometer) findViewById(R.id.timer);
        anchorView = (TextView) findViewById(R.id.anchorView);
        anchorImage = (ImageView) findViewById(R.id.anchorImage);
        tingdunNumber = (TextView) findViewById(R.id.tingdunNumber);
        tdView = (TextView) findViewById(R.id.tdView);
        htdView = (TextView) findViewById(R.id.htdView);
        tingdunLinear = (LinearLayout) findViewById(R.id.tingdunLinear);
        list = new ArrayList<>();
        et = (EditText) findViewById(R.id.et);
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        et.findFocus();
        et.invalidate();
        playView = (ImageView) findViewById(R.id.playView);
        et.addTextChangedListener(mTextWatcher);
        Anchor = utils.getAnchor(MainActivity.this);
        Ziti = utils.getZiti(MainActivity.this);
        filePathList = new ArrayList<>();
        anchorImage.setImageDrawable(getResources().getDrawable(anchorDrawables[Anchor]));
        anchorView.setText(anchorNames[Anchor]);
        et.setTextSize(fontSizes[Ziti]);
        // Constant.fyr is the anchor index that play(), ttsFile, getST and getST1 read.
        Constant.fyr = Anchor;
        jjpd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        jjpd.setCancelable(false);
        jjpd.setCanceledOnTouchOutside(false);
        jjpd.setMessage("加载朗读中...");

        // In web mode the save button becomes a settings button, some rows are hidden and the text
        // comes from webData.
        if (Constant.isWeb) {
            baocun.setText("设置");
            bView.setVisibility(View.GONE);
            lin1.setVisibility(View.GONE);
            lin2.setVisibility(View.VISIBLE);
            content = webData.content;
        } else {
            // A null wordContent leaves content empty; an empty one loads whatever
            // utils.getContent returns; anything else is used as given.
            if (Constant.wordContent != null) {
                if (Constant.wordContent.equals("")) {
                    content = utils.getContent(this);
                } else {
                    content = Constant.wordContent;
                }
            }
        }
        et.setText(content);
        zishu.setText(content.length() + "字");
        // The ad loader is created only when getPl is not 1; loadCp and loadAd check the same
        // condition before touching mTTAdNative.
        if (utils.getPl(getApplicationContext()) != 1) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        }
        loadCp(Constant.ad_array[2],Constant.ad_array1[0]);
        if (utils.hasPermission(context, Manifest.permission.READ_PHONE_STATE) && utils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initRecognizer();
        } else {
            playPower(1);
        }
    }

    /**
     * Decodes a fixed MP3 under external storage into a PCM file; success and failure post 5 and 6
     * to voiceHandler, and progress updates are ignored.
     */
    public void mp3Topcm(View view) {
        mp3Topcm.getInstance().convertMusicFileToPcmFile(Environment.getExternalStorageDirectory() + "/aaa/tts.mp3", Environment.getExternalStorageDirectory() + "/aaa/tts.pcm", new DecodeOperateInterface() {
            @Override
            public void decodeSuccess() {
                voiceHandler.sendEmptyMessage(5);
            }

            @Override
            public void decodeFail() {
                voiceHandler.sendEmptyMessage(6);
            }

            @Override
            public void updateDecodeProgress(int progress) {

            }
        });
    }


    /**
     * Needs a mediaPlayer created by startMusic; the player is released and dropped, so startMusic
     * must create a new one.
     */
    public void ting(View v) {
        this.mediaPlayer.stop();
        this.mediaPlayer.release();
        this.mediaPlayer = null;
    }

    /**
     * Posts 0 and then 1 from a worker thread; the looper handles them in order, so the dialog is
     * shown and then dismissed with a success toast.
     */
    public void bo(View view) throws IOException {

        new Thread() {
            public void run() {
                voiceHandler.sendEmptyMessage(0);
                voiceHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Replaces the [1秒] to [3秒] tokens with a run of spaces plus 6, 9 or 12 full-width commas,
     * appends the speaker from sper and downloads the result to a file named after the current
     * time.
     */
    public void bao(View view) {
        String str = et.getText().toString();
        str = str.replace("[1秒]", "                                                                      ，，，，，，");
        str = str.replace("[2秒]", "                                                                      ，，，，，，，，，");
        str = str.replace("[3秒]", "                                                                      ，，，，，，，，，，，，");
        String description = "&speed=1&lang=zh-CHS&from=translateweb&speaker=" + sper.getText().toString();


        //发送请求
        download("https://fanyi.sogou.com/reventondc/synthesis?text=" + str + description, voicePath= Environment.getExternalStorageDirectory() + "/1免费文字转语音/"+getDate().replace(" ", "_").replace(":", "_") +".mp3");
    }

    /**
     * 得到当前时间
     */
    public String dataTime() {
        // Gives the same format as getDate; here it dates the WenBen record saved by but5.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(new Date(System.currentTimeMillis()));
        return time;
    }

    /**
     * 下载文件
     */
    private void download(final String url, final String path) {

        // Creates the target file first; a failure to create it is only printed and the download
        // still starts.
        File file = new File(path);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The file is saved at exactly path (no auto-rename), a partial file is resumed, and the
        // request may be stopped at once.
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSaveFilePath(path);
        requestParams.setAutoRename(false);
        requestParams.setAutoResume(true);        // 断点续传
        requestParams.setExecutor(new PriorityExecutor(2, true));
        requestParams.setCancelFast(true); // 是否可以被立即停止.

        // Callbacks map to voiceHandler messages: onStarted sends 0, onLoading sends 4 then 3,
        // onSuccess 1 and onError 2; cancel and finish are only logged.
        cancelable = x.http().get(requestParams, new org.xutils.common.Callback.ProgressCallback<File>() {

            @Override
            public void onWaiting() {
                System.out.println("等待下载onWaiting");
            }

            @Override
            public void onStarted() {
                voiceHandler.sendEmptyMessage(0);
                Log.i(TAG, "开始下载");
                System.out.println("开始下载");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // isCancel is set only by quxiaoxiaozai itself, so this check fires on progress
                // that arrives after a cancel.
                if (isCancel) {
                    quxiaoxiaozai();
                }
                // Example: 2500 of 10000 bytes gives 25. With total 0 the float division yields
                // NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                int vaule = (int) (((float) current / (float) total) * 100);
                MainActivity.this.vaule = vaule;
                voiceHandler.sendEmptyMessage(4);
                voiceHandler.sendEmptyMessage(3);
                Log.i("dddd", vaule + "");
            }

            @Override
            public void onSuccess(File file) {
                voiceHandler.sendEmptyMessage(1);
                Log.i(TAG, "下载成功");
                System.out.print("下载成功" + ".onSuccess");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                voiceHandler.sendEmptyMessage(2);
                Log.i(TAG, "下载错误");
                System.out.print("下载错误" + ex.getMessage());
            }


            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Log.i(TAG, "取消下载");
                System.out.print("取消下载" + ".onCancelled");
            }

            @Override
            public void onFinished() {
                Log.i(TAG, "下载完成");
                System.out.print("下载完成" + ".onFinished");
            }
        });
    }
    /**
     * 取消下载
     */
    public void quxiaoxiaozai() {
        // Needs cancelable to have been set by download; before any download it is null.
        cancelable.cancel();
        isCancel = true;
    }

    /**
     * Loads one ad unless getPl is 1 or Constant.hideAd or Constant.guanad is set. adType "0"
     * loads an interaction express ad with id and shows it once it renders; any other value loads
     * a full-screen video with ids and shows it once cached.
     */
    public void loadCp(String id, String ids) {
        if (utils.getPl(getApplicationContext()) != 1 && !Constant.hideAd && !Constant.guanad) {

            if (Constant.adType.equals("0")) {
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(id)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(350, 350)
                        .setImageAcceptedSize(640, 320)
                        .build();
                mTTAdNative.loadInteractionExpressAd(
                        adSlot,
                        new TTAdNative.NativeExpressAdListener() {
                            @Override
                            public void onError(int code, String message) {
                            }

                            @Override
                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                // An empty or null result leaves mTTAd unchanged and shows
                                // nothing.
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
                                    public void onRenderSuccess(View view, float width, float height) {
                                        // A null mTTAd at render time shows nothing.
                                        if (mTTAd == null) {
                                            return;
                                        }
                                        mTTAd.showInteractionExpressAd(context);
                                    }

                                    @Override
                                    public void onAdDismiss() {
                                    }
                                });

                                mTTAd.render();//调用render开始渲染广告

                            }
                        }
                );
            } else {
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(ids)
                        .setExpressViewAcceptedSize(500, 500)
                        .setSupportDeepLink(true)
                        .setOrientation(TTAdConstant.VERTICAL)
                        .build();
                mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                        mttFullVideoAd = ttFullScreenVideoAd;
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        if (mttFullVideoAd != null) {
                            mttFullVideoAd.getFullVideoAdType();
                            //展示广告，并传入广告展示的场景
                            mttFullVideoAd.showFullScreenVideoAd(context, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                            // Cleared after showing, so a later cache callback cannot show the
                            // same ad again.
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

    /**
     * 去除空格和换行符
     *
     * @param v
     */
    public void lin2(View v) {
        // Removes every space and newline from the editor text; setting the text fires
        // mTextWatcher, which stops any playback.
        String oldStr = et.getText().toString();
        String newStr = oldStr.replaceAll(" ", "");
        String str = newStr.replaceAll("\n", "");
        et.setText(str);

    }

    // 增加和减少停顿秒数
    public void add(View v) {
        // The counter label is both display and storage; the + button stops at 9, so 9 stays 9.
        int tingdun = Integer.parseInt(tingdunNumber.getText().toString());
        tingdun = tingdun + 1;
        if (tingdun <= 9) {
            tingdunNumber.setText(tingdun + "");
            tdView.setText("停顿" + tingdun + "秒");
        }
    }

    public void sub(View v) {
        // The − button stops at 1, so the counter stays within 1 to 9 through these two buttons.
        int tingdun = Integer.parseInt(tingdunNumber.getText().toString());
        if (tingdun > 1) {
            tingdun = tingdun - 1;
            tingdunNumber.setText(tingdun + "");
            tdView.setText("停顿" + tingdun + "秒");
        }
    }

    // 插入停顿标记
    public void td(View v) {
        // The counter value n picks tingdun[n - 1]; any value outside 2 to 10 falls back to ①.
        int tingdun = Integer.parseInt(tingdunNumber.getText().toString());
        String mark = this.tingdun[0];
        if (tingdun == 2) {
            mark = this.tingdun[1];
        } else if (tingdun == 3) {
            mark = this.tingdun[2];
        } else if (tingdun == 4) {
            mark = this.tingdun[3];
        } else if (tingdun == 5) {
            mark = this.tingdun[4];
        } else if (tingdun == 6) {
            mark = this.tingdun[5];
        } else if (tingdun == 7) {
            mark = this.tingdun[6];
        } else if (tingdun == 8) {
            mark = this.tingdun[7];
        } else if (tingdun == 9) {
            mark = this.tingdun[8];
        } else if (tingdun == 10) {
            mark = this.tingdun[9];
        }
        String str = mark;
        int i = et.getSelectionStart();
        Editable edit = et.getEditableText();

        // Without a cursor (negative start) or with the cursor at the end, the marker is appended;
        // otherwise it is inserted at the cursor.
        if (i < 0 || i >= edit.length()) {
            edit.append(str);
        } else {
            edit.insert(i, str);
        }
    }

    // 隐藏设置停顿
    public void htd(View view) {
        String str = htdView.getText().toString();
        // The label text is the toggle state, so these strings must match the ones written below.
        if (str.equals("隐藏停顿")) {
            tingdunLinear.setVisibility(View.GONE);
            htdView.setText("设置停顿");
        } else {
            tingdunLinear.setVisibility(View.VISIBLE);
            htdView.setText("隐藏停顿");
        }
    }

    // 设置字体大小
    public void but1(View view) {
        // Font size choices 7 to 11 map to fontSizes[0] to fontSizes[4]; other values leave the
        // size unchanged.
        stopTTS();
        new SelectDialog(this, 0,R.style.dialog, new SelectDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int i) {
                if (i == 7) {
                    et.setTextSize(fontSizes[0]);
                } else if (i == 8) {
                    et.setTextSize(fontSizes[1]);
                } else if (i == 9) {
                    et.setTextSize(fontSizes[2]);
                } else if (i == 10) {
                    et.setTextSize(fontSizes[3]);
                } else if (i == 11) {
                    et.setTextSize(fontSizes[4]);
                }
            }
        }).show();
    }

    //添加音乐
    public void but2(View view) {
        // 16 opens the local music list and 17 the music cutter; 18 turns background music off and
        // resets the label that onResume sets from Constant.musicName.
        stopTTS();
        new SelectDialog(this, 1,R.style.dialog, new SelectDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int ids) {
                if (ids == 16) {
                    dialog.dismiss();
                    startActivity(new Intent(MainActivity.this.context, localMusicActivity.class));
                } else if (ids == 17) {
                    dialog.dismiss();
                    startActivity(new Intent(MainActivity.this.context, cutMusicActivity.class));
                }else if (ids == 18) {
                    Constant.isMusic = false;
                    musicText.setText("添加音乐");
                    musicText.setTextColor(getResources().getColor(R.color.b));
                    dialog.dismiss();
                }
            }
        }).show();

    }

    // 切换主播声线
    public void but3(View view) {
        stopTTS();
        // The index i from the dialog picks entries of anchorDrawables and anchorNames, so it must
        // be 0 to 6.
        new SelectDialog(this, 2,R.style.dialog, new SelectDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int i) {
                anchorImage.setImageDrawable(getResources().getDrawable(anchorDrawables[i]));
                anchorView.setText(anchorNames[i]);
            }
        }).show();
    }

    public void but4(View view) {
        // Stops playback before opening dialog mode 3; its choice is not handled here.
        stopTTS();
        new SelectDialog(this, 3,R.style.dialog, new SelectDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int i) {

            }
        }).show();
    }

    // 文本操作：保存、记录、清空、去除空格换行
    public void but5(View view) {
        // 12 stores the text as a WenBen record, 13 opens the text list, 14 clears the editor and
        // 15 strips spaces and newlines.
        stopTTS();
        new SelectDialog(this, 4,R.style.dialog, new SelectDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int i) {
                if (i == 12) {
                    String newStr = et.getText().toString();
                    String str = newStr.replace(" ", "").replace("\n", "");
                    // Text that is only spaces and newlines is not saved and the dialog stays
                    // open.
                    if (!str.equals("")) {
                        String title;
                        // A 25-character text gets its first 10 characters plus "..." as title; 10
                        // characters or fewer are used whole.
                        if (newStr.length() > 10) {
                            title = newStr.substring(0, 10)+"...";
                        }else {
                            title = newStr;
                        }
                        WenBen wb = new WenBen();
                        wb.setContent(newStr);
                        wb.setDate(dataTime());
                        wb.setName(title);
                        wb.setType(0);
                        wb.setVaule("0");
                        wb.save();
                        utils.setToast("已保存，请到文本记录查看！", MainActivity.this.context);
                        dialog.dismiss();
                    }
                } else if (i == 13) {
                    Constant.isStartMain = false;
                    startActivity(new Intent(MainActivity.this.context, textActivity.class));
                    dialog.dismiss();
                }else  if (i == 14) {
                    // The explicit "0字" is rewritten by mTextWatcher from the new text anyway.
                    et.setText("");
                    zishu.setText("0字");
                    dialog.dismiss();
                }else  if (i == 15) {
                    String str = et.getText().toString().replaceAll(" ", "");
                    et.setText(str.replaceAll("\n", ""));
                    dialog.dismiss();
                }
            }
        }).show();
    }

    /**
     * 得到当前时间
     */
    public String getDate() {
        // Used by bao for the download file name after spaces and colons are replaced.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(new Date(System.currentTimeMillis()));
        return time;
    }

    // 退出
    public void goBack(View v) {
        // Stops speech, wait, music and chronometer before closing the screen.
        stopTTS();
        finish();
    }

    //停止朗读并结束停顿
    public void stopTTS() {
        // Full stop for any state: the flags make ttsThread, seekThread and a running wait thread
        // exit their loops, the icon and chronometer reset and the synthesizer is stopped.
        // progress and the seek bar keep their positions.
        isRunning = false;
        flag = false;
        isTTS = false;
        isSeek = false;
        completeNumber = 0;
        tdPause = false;
        isTingdun = false;
        playstatus = 0;
        playView.setBackground(getResources().getDrawable(R.drawable.wuxian_play));
        stopTimer();
        stopMusic();
        if (mTTSPlayer != null) {
            mTTSPlayer.stop();
        }
        Log.i("msgmsg", "停止");
    }

    //朗读完毕后停止并结束停顿
    public void stopZTTS() {
        // End of playback after the last spoken chunk: the same resets as stopTTS except that the
        // synthesizer is not stopped, and the seek bar is moved to its end.
        isRunning = false;
        isTTS = false;
        isSeek = false;
        completeNumber = 0;
        tdPause = false;
        flag = false;
        isTingdun = false;
        stopTimer();
        playstatus = 0;
        playView.setBackground(getResources().getDrawable(R.drawable.wuxian_play));
        stopMusic();
        seek.setProgress(contentLength);
        Log.i("msgmsg", "停止");
    }


    /*****************************************语音******************************************/

    public void initRecognizer() {
        // Creates the synthesizer and sets its options; the voice comes from
        // anchorVoiceCodes[Anchor] and the sample rate is utils.SAMPLE_RATE, which the MP3 encoder
        // also uses. Each call replaces mTTSPlayer with a new instance.
        mTTSPlayer = new SpeechSynthesizer(this, "YOUR_APP_KEY", "YOUR_APP_SECRET");
        mTTSPlayer.setOption(2020, 2);
        // 设置发音人
        mTTSPlayer.setOption(2005, anchorVoiceCodes[Anchor]);
        mTTSPlayer.setOption(2004, utils.SAMPLE_RATE);
        mTTSPlayer.setOption(2013, 3);
        mTTSPlayer.setTTSListener(new SpeechSynthesizerListener() {

            // Playback events are ignored while isSave is true, so synthesizing files does not
            // touch the play icon, seek bar or chunk counter.
            @Override
            public void onEvent(int messageType) {
                switch (messageType) {

                    case 2106:
                        // 开始播放
                        if (!isSave) {
                        isSeek = true;
                        playstatus = 1;
                        isTingdun = false;
                        // Only the first chunk hides the loading spinner and switches the icon;
                        // later chunks keep the state set then.
                        if (completeNumber == 0) {
                            mHandler.sendEmptyMessage(14);
                            playView.setBackground(getResources().getDrawable(R.drawable.wuxian_pause));
                        }
                        Log.i("msgmsg", "开始播放");
                    }
                        break;

                    case 2108:
                        // 暂停
                        if (!isSave) {
                            isSeek = false;
                            playstatus = 2;
                            playView.setBackground(getResources().getDrawable(R.drawable.wuxian_play));
                            Log.i("msgmsg", "暂停");
                        }
                        break;

                    case 2109:
                        // 恢复
                        if (!isSave && isRunning) {
                        isSeek = true;
                        playstatus = 1;
                        playView.setBackground(getResources().getDrawable(R.drawable.wuxian_pause));
                        Log.i("msgmsg", "恢复");
                    }
                        break;

                    case 2111:
                        // 当前段落结束
                        if (!isSave) {
                        // Each finished spoken chunk moves completeNumber on. Example: with 3
                        // chunks the third end makes it 3, which equals list.size(), so stopZTTS
                        // ends playback; before that, isSeek and isTTS let both threads continue
                        // with the next chunk.
                        if (isRunning) {
                            Log.i("msgmsg", "自动停止");
                            completeNumber++;
                            if (completeNumber >= list.size()) {
                                stopZTTS();
                            } else {
                                isSeek = true;
                                isTTS = true;
                            }
                        }
                    }
                        break;

                    case 2112:
                        Log.i("msgmsg", "释放资源");
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onError(int type, String errorMSG) {

                if (!isSave) {
                    isRunning = false;
                    isTTS = false;
                    isSeek = false;
                    completeNumber = 0;
                    tdPause = false;
                    flag = false;
                    isTingdun = false;
                    playstatus = 0;
                    playView.setBackground(getResources().getDrawable(R.drawable.wuxian_play));
                    // A drag start also stops the synthesizer; that one time music and chronometer
                    // are left as they are.
                    if (!isTouch) {
                        stopMusic();
                        stopTimer();
                    } else {
                        isTouch = false;
                    }

                    // The six characters at positions 13 to 18 of the message are compared with
                    // known codes, so the message must be at least 19 characters long.
                    String typeStr = errorMSG.substring(13, 19);
                    if (typeStr.equals("-91002")) {
                        utils.setToast("朗读失败，请检查网络！", MainActivity.this.context);
                        stopMusic();
                        stopTimer();
                    } else if (typeStr.equals("-91003")) {
                        utils.setToast("网络请求超时！", MainActivity.this.context);
                        stopMusic();
                        stopTimer();

                    } else if (typeStr.equals("-91007")) {
                        utils.setToast("网络未连接成功！", MainActivity.this.context);
                        stopMusic();
                        stopTimer();
                    } else if (typeStr.equals("-91008")) {
                        utils.setToast("网络错误！", MainActivity.this.context);
                        stopMusic();
                        stopTimer();
                    } else if (typeStr.equals("-91009")) {
                        utils.setToast("网络错误！", MainActivity.this.context);
                        stopMusic();
                        stopTimer();

                    }

                    // Hides the loading spinner that ttsThread showed for the first chunk.
                    mHandler.sendEmptyMessage(14);

                    Log.i("msgmsg", errorMSG);
                }else {
                    tpRun = false;
                    isTp = false;
                    mHandler.sendEmptyMessage(9);
                    utils.setToast("无网络，保存中断！", MainActivity.this);


                }
            }

        });
        mTTSPlayer.init(null);

    }
    /**
     * Dragging the bar stops playback, and releasing it restarts speech from the dragged
     * character.
     */
    public class seeklistener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Runs for both user drags and seekThread's steps, so the selection follows
                    // every change of progress.
                    if (progress >= contentLength) {
                        mHandler.sendEmptyMessage(6);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 5;
                        msg.arg1 = progress;
                        mHandler.sendMessage(msg);
                    }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.i("msgmsg", "one");
            isTouch = true;
            // Either 0 or 2 makes play() skip both timer branches, so the chronometer keeps its
            // running count across the drag.
            if (timerVaule == 0) {
                timerVaule = 2;
            }
            // Takes a fresh copy of the editor text so that the substring in onStopTrackingTouch
            // matches what is shown.
            content = et.getText().toString();
            contentLength = content.length();
            seek.setMax(contentLength);
            isEc = true;
            isRunning = false;
            flag = false;
            isTTS = false;
            isSeek = false;
            completeNumber = 0;
            tdPause = false;
            isTingdun = false;
            playstatus = 0;
            playView.setBackground(getResources().getDrawable(R.drawable.wuxian_play));
            if (mTTSPlayer != null) {
                mTTSPlayer.stop();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.i("msgmsg", "two");
            progress = seekBar.getProgress();
            // Example: with 100 characters dragged to 40, characters 40 to 99 are played with arg0
            // 1, so content, contentLength and progress keep counting in whole-text positions and
            // highlighting continues from 40.
            if (progress < contentLength) {
                play(content.substring(seekBar.getProgress(), contentLength), 1);
            }
        }
    }

    /**
     * Sends chunks one at a time: each time isTTS is set it either speaks list[completeNumber] or
     * starts a timed wait for a marker. isSeek stays false until the start event or the end of the
     * wait sets it, so highlighting resumes only when the next part begins. The loop spins until
     * isRunning is cleared.
     */
    class ttsThread extends Thread {
        @Override
        public void run() {
            while (isRunning) {
                if (isTTS) {
                    isSeek = false;
                    isTTS = false;

                    if (completeNumber < list.size()) {
                        tingdunTime = getTindunTime(list.get(completeNumber));
                        // getTindunTime returns 0 for ordinary text, so only a chunk that is
                        // exactly one marker leads to a wait.
                        if (tingdunTime == 0) {
                            if (completeNumber == 0) {
                                // The spinner is shown only before the first chunk; the start
                                // event hides it.
                                mHandler.sendEmptyMessage(13);
                            }

                            mTTSPlayer.playText(list.get(completeNumber));
                        } else {
                            startTingdun(tingdunTime);
                        }

                    }

                }
            }
        }
    }

    /**
     * Advances the highlight one character per step while isSeek is set. Ordinary characters wait
     * st ms; ASCII letters, punctuation and newlines do not wait; a space after an ASCII letter
     * waits st1, so each English word is charged once at its trailing space.
     */
    class seekThread extends Thread {
        Boolean isToo = false;
        /**
         * Both delays are read once when the thread object is created, so speed or anchor changes
         * apply only from the next play().
         */
        int st = getST();
        int st1 = getST1();
        int sleepTime = st;

        public void run() {
            while (isRunning) {
                if (isSeek) {
                    if (progress + 1 <= contentLength) {
                        String s = content.substring(progress, progress + 1);
                        if (s.equals(" ")) {
                            if (progress == 0) {
                                isToo = true;
                            } else {
                                String beforeStr = content.substring(progress - 1, progress);
                                // Example: in "hi there" h and i pass without waiting and the
                                // space after i waits st1; a space after a Chinese character
                                // passes without waiting.
                                boolean isRZ = Pattern.compile("[a-zA-Z]").matcher(beforeStr).matches();
                                if (isRZ) {
                                    sleepTime = st1;
                                    isToo = false;
                                } else {
                                    isToo = true;
                                }
                            }
                        } else if (s.equals("\n")) {
                            isToo = true;
                        } else {
                            if (check(s)) {
                                isToo = true;
                            } else {
                                sleepTime = st;
                                isToo = false;
                            }
                        }

                        if (progress >= contentLength) {
                            seek.setProgress(contentLength);
                        } else {
                            // Sets the bar to the current index and then moves on, which fires
                            // onProgressChanged and selects up to that character.
                            seek.setProgress(progress++);
                        }
                    }
                    // Rechecked so that a pause or stop during this step skips the sleep.
                    if (isSeek) {
                        if (!isToo) {
                            try {
                                Thread.sleep(sleepTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Per-word delay in ms for seekThread by speed 1 to 10 and anchor group: anchors 0 and 4 start
     * at 550, 1 to 3 at 520, 5 and 6 at 510, each dropping 10 per speed step. Example: speed 3
     * with anchor 2 gives 500. Any other speed or anchor gives 479.
     */
    public int getST1() {
        int speed = utils.getSpeed(this);
        int st = 0;

        switch (speed) {
            case 1:
                if (Constant.fyr == 0 || Constant.fyr == 4) {
                    st = 550;
                } else if (Constant.fyr == 1 || Constant.fyr == 2 || Constant.fyr == 3) {
                    st = 520;
                } else if (Constant.fyr == 5 || Constant.fyr == 6) {
                    st = 510;
                } else {
                    st = 479;
                }
                break;
            case 2:
                if (Constant.fyr == 0 || Constant.fyr == 4) {
                    st = 540;
                } else if (Constant.fyr == 1 || Constant.fyr == 2 || Constant.fyr == 3) {
                    st = 510;
                } else if (Constant.fyr == 5 || Constant.fyr == 6) {
                    st = 500;
                } else {
                    st = 479;
                }
                break;
            case 3:
                if (Constant.fyr == 0 || Constant.fyr == 4) {
                    st = 530;
                } else if (Constant.fyr == 1 || Constant.fyr == 2 || Constant.fyr == 3) {
                    st = 500;
                } else if (Constant.fyr == 5 || Constant.fyr == 6) {
                    st = 490;
                } else {
                    st = 479;
                }
                break;
            case 4:
                if (Constant.fyr == 0 || Constant.fyr == 4) {
                    st = 520;
                } else if (Constant.fyr == 1 || Constant.fyr == 2 || Constant.fyr == 3) {
                    st = 490;
                } else if (Constant.fyr == 5 || Constant.fyr == 6) {
                    st = 480;
                } else {
                    st = 479;
                }
                break;
            case 5:
                if (Constant.fyr == 0 || Constant.fyr == 4) {
                    st = 510;
                } else if (Constant.fyr == 1 || Constant.fyr == 2 || Constant.fyr == 3) {
                    st = 480;
                } else if (Constant.fyr == 5 || Constant.fyr == 6) {
                    st = 470;
                } else {
                    st = 479;
                }
                break;
            case 6:
                if (Constant.fyr == 0 || Constant.fyr == 4) {
                    st = 500;
                } else if (Constant.fyr == 1 || Constant.fyr == 2 || Constant.fyr == 3) {
                    st = 470;
                } else if (Constant.fyr == 5 || Constant.fyr == 6) {
                    st = 460;
                } else {
                    st = 479;
                }
                break;
            case 7:
                if (Constant.fyr == 0 || Constant.fyr == 4) {
                    st = 490;
                } else if (Constant.fyr == 1 || Constant.fyr == 2 || Constant.fyr == 3) {
                    st = 460;
                } else if (Constant.fyr == 5 || Constant.fyr == 6) {
                    st = 450;
                } else {
                    st = 479;
                }
                break;
            case 8:
                if (Constant.fyr == 0 || Constant.fyr == 4) {
                    st = 480;
                } else if (Constant.fyr == 1 || Constant.fyr == 2 || Constant.fyr == 3) {
                    st = 450;
                } else if (Constant.fyr == 5 || Constant.fyr == 6) {
                    st = 440;
                } else {
                    st = 479;
                }
                break;
            case 9:
                if (Constant.fyr == 0 || Constant.fyr == 4) {
                    st = 470;
                } else if (Constant.fyr == 1 || Constant.fyr == 2 || Constant.fyr == 3) {
                    st =  440;
                } else if (Constant.fyr == 5 || Constant.fyr == 6) {
                    st = 430;
                } else {
                    st = 479;
                }
                break;
            case 10:
                if (Constant.fyr == 0 || Constant.fyr == 4) {
                    st = 460;
                } else if (Constant.fyr == 1 || Constant.fyr == 2 || Constant.fyr == 3) {
                    st =  430;
                } else if (Constant.fyr == 5 || Constant.fyr == 6) {
                    st = 420;
                } else {
                    st = 479;
                }
                break;
            default:
                st = 479;
        }
        return st;
    }
    /**
     * Per-character delay in ms for seekThread by speed 1 to 10 and anchor. Example: speed 5 gives
     * 253 for anchor 1 and 250 for anchors 2 and 3; speed 1 with anchor 4 gives 300. Any other
     * speed or anchor gives 299.
     */
    public int getST(){
        int speed = utils.getSpeed(this);
        int st = 0;

        switch (speed) {
            case 1:
                if (Constant.fyr == 0) {
                    st = 265;
                } else if (Constant.fyr == 1 || Constant.fyr == 2 || Constant.fyr == 3) {
                    st = 275;
                } else if (Constant.fyr == 4) {
                    st = 300;
                } else if (Constant.fyr == 5) {
                    st = 285;
                } else if (Constant.fyr == 6) {
                    st = 255;
                } else {
                    st = 299;
                }
                break;
            case 2:
                if (Constant.fyr == 0) {
                    st = 255;
                } else if (Constant.fyr == 1 || Constant.fyr == 2 || Constant.fyr == 3) {
                    st = 265;
                } else if (Constant.fyr == 4) {
                    st = 290;
                } else if (Constant.fyr == 5) {
                    st = 275;
                } else if (Constant.fyr == 6) {
                    st = 245;
                } else {
                    st = 299;
                }
                break;
            case 3:
                if (Constant.fyr == 0) {
                    st = 245;
                } else if (Constant.fyr == 1 || Constant.fyr == 2 || Constant.fyr == 3) {
                    st = 255;
                } else if (Constant.fyr == 4) {
                    st = 280;
                } else if (Constant.fyr == 5) {
                    st = 265;
                } else if (Constant.fyr == 6) {
                    st = 235;
                }else {
                    st = 299;
                }
                break;
            case 4:
                if (Constant.fyr == 0) {
                    st = 230;
                } else if (Constant.fyr == 1 || Constant.fyr == 2 || Constant.fyr == 3) {
                    st = 240;
                } else if (Constant.fyr == 4) {
                    st = 265;
                } else if (Constant.fyr == 5) {
                    st = 250;
                } else if (Constant.fyr == 6) {
                    st = 220;
                }else {
                    st = 299;
                }
                break;
            case 5:
                if (Constant.fyr == 0) {
                    st = 239;
                } else if (Constant.fyr == 1) {
                    st = 253;
                } else if (Constant.fyr == 2 || Constant.fyr == 3) {
                    st = 250;
                } else if (Constant.fyr == 4) {
                    st = 270;
                } else if (Constant.fyr == 5) {
                    st = 255;
                } else if (Constant.fyr == 6) {
                    st = 236;
                }else {
                    st = 299;
                }
                break;
            case 6:
                if (Constant.fyr == 0) {
                    st = 210;
                } else if (Constant.fyr == 1 || Constant.fyr == 2 || Constant.fyr == 3) {
                    st = 220;
                } else if (Constant.fyr == 4) {
                    st = 245;
                } else if (Constant.fyr == 5) {
                    st = 230;
                } else if (Constant.fyr == 6) {
                    st = 205;
                }else {
                    st = 299;
                }
                break;
            case 7:
                if (Constant.fyr == 0) {
                    st = 205;
                } else if (Constant.fyr == 1 || Constant.fyr == 2 || Constant.fyr == 3) {
                    st = 215;
                } else if (Constant.fyr == 4) {
                    st = 225;
                } else if (Constant.fyr == 5) {
                    st = 220;
                } else if (Constant.fyr == 6) {
                    st = 190;
                }else {
                    st = 299;
                }
                break;
            case 8:
                if (Constant.fyr == 0) {
                    st = 185;
                } else if (Constant.fyr == 1 || Constant.fyr == 2 || Constant.fyr == 3) {
                    st = 195;
                } else if (Constant.fyr == 4) {
                    st = 215;
                } else if (Constant.fyr == 5) {
                    st = 205;
                } else if (Constant.fyr == 6) {
                    st = 175;
                }else {
                    st = 299;
                }
                break;
            case 9:
                if (Constant.fyr == 0) {
                    st = 175;
                } else if (Constant.fyr == 1 || Constant.fyr == 2 || Constant.fyr == 3) {
                    st = 185;
                } else if (Constant.fyr == 4) {
                    st = 205;
                } else if (Constant.fyr == 5) {
                    st = 195;
                } else if (Constant.fyr == 6) {
                    st = 165;
                }else {
                    st = 299;
                }
                break;
            case 10:
                if (Constant.fyr == 0) {
                    st = 165;
                } else if (Constant.fyr == 1 || Constant.fyr == 2 || Constant.fyr == 3) {
                    st = 175;
                } else if (Constant.fyr == 4) {
                    st = 195;
                } else if (Constant.fyr == 5) {
                    st = 185;
                } else if (Constant.fyr == 6) {
                    st = 155;
                } else {
                    st = 299;
                }
                break;
            default:
                st = 299;
        }
        return st;
    }

    /**
     * Example: marker ③ arrives as 3000 ms and becomes 3 seconds. A worker thread counts whole
     * seconds; after the last one, if not stopped, it advances completeNumber and either ends
     * playback through message 17 or sets isSeek and isTTS so ttsThread plays the next chunk.
     */
    public void startTingdun(final int time) {
        r = 0;
        flag = true;
        tdPause = false;
        isTingdun = true;
        tingdunTime = time / 1000;
        mHandler.sendEmptyMessage(10);
        // When a marker is the very first chunk no start event arrives, so the playing state and
        // pause icon are set here.
        if (completeNumber == 0) {

            playstatus = 1;
            mHandler.sendEmptyMessage(11);

        }

        final Thread t = new Thread(new Runnable() {
            public void run() {
                while (flag && r < tingdunTime) {
                    if (!tdPause) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // 判断是否暂停(暂停的话取消正计时的变量)
                        if (!tdPause) {
                            r += 1;

                            // flag is rechecked so that a stopTTS during the last second does not
                            // advance to the next chunk.
                            if (r >= tingdunTime && flag) {
                                completeNumber++;
                                if (completeNumber >= list.size()) {
                                    isRunning = false;
                                    isTTS = false;
                                    isSeek = false;
                                    completeNumber = 0;
                                    tdPause = false;
                                    flag = false;
                                    isTingdun = false;
                                    playstatus = 0;
                                    mHandler.sendEmptyMessage(17);
                                } else {
                                    flag = false;
                                    isSeek = true;
                                    isTTS = true;
                                }
                            }
                        }
                    }

                }
            }
        });
        t.start();
    }

    public void pauseTingdun() {
        // Freezes the second count in startTingdun; the wait thread keeps looping until
        // resumeTingdun or stopTTS.
        tdPause = true;
    }

    public void resumeTingdun() {
        tdPause = false;
    }

    /**
     * Marker at index i gives (i + 1) * 1000 ms; ① gives 1000 and ⑩ 10000. Any other string gives
     * 0, which ttsThread treats as speech.
     */
    public int getTindunTime(String s) {
        int sleep = 0;
        if (s.equals(tingdun[0])) {
            sleep = 1000;
        } else if (s.equals(tingdun[1])) {
            sleep = 2000;
        } else if (s.equals(tingdun[2])) {
            sleep = 3000;
        } else if (s.equals(tingdun[3])) {
            sleep = 4000;
        } else if (s.equals(tingdun[4])) {
            sleep = 5000;
        } else if (s.equals(tingdun[5])) {
            sleep = 6000;
        } else if (s.equals(tingdun[6])) {
            sleep = 7000;
        } else if (s.equals(tingdun[7])) {
            sleep = 8000;
        } else if (s.equals(tingdun[8])) {
            sleep = 9000;
        } else if (s.equals(tingdun[9])) {
            sleep = 10000;
        }
        return sleep;
    }

    /**
     * Returns a one-letter code for a marker and "" for anything else; setSave only tests whether
     * the result is empty to skip markers.
     */
    public String Fuhao(String s) {
        String code = "";
        if (s.equals(tingdun[0])) {
            code = "b";
        } else if (s.equals(tingdun[1])) {
            code = "c";
        } else if (s.equals(tingdun[2])) {
            code = "d";
        } else if (s.equals(tingdun[3])) {
            code = "e";
        } else if (s.equals(tingdun[4])) {
            code = "f";
        } else if (s.equals(tingdun[5])) {
            code = "g";
        } else if (s.equals(tingdun[6])) {
            code = "h";
        } else if (s.equals(tingdun[7])) {
            code = "i";
        } else if (s.equals(tingdun[8])) {
            code = "j";
        } else if (s.equals(tingdun[9])) {
            code = "k";
        }
        return code;
    }

    /**
     * Builds list for saving from the editor text. Whitespace runs become one space, each marker
     * is wrapped in ‖ and the text is split there, so "ab①cd" becomes "ab", "①", "cd"; long blocks
     * are cut into m-sized pieces. A ‖ already in the text also splits it.
     */
    public void contentVoice() {
        list.clear();


        String str = et.getText().toString();

        Pattern p1 = Pattern.compile("\\s+");
        Matcher matcher = p1.matcher(str);
        content1 = matcher.replaceAll(" ");

        String graph = "\n";
        content1 = content1.replaceAll(graph, " ");
        content1 = content1.replaceAll("①", "‖①‖");
        content1 = content1.replaceAll("②", "‖②‖");
        content1 = content1.replaceAll("③", "‖③‖");
        content1 = content1.replaceAll("④", "‖④‖");
        content1 = content1.replaceAll("⑤", "‖⑤‖");
        content1 = content1.replaceAll("⑥", "‖⑥‖");
        content1 = content1.replaceAll("⑦", "‖⑦‖");
        content1 = content1.replaceAll("⑧", "‖⑧‖");
        content1 = content1.replaceAll("⑨", "‖⑨‖");
        content1 = content1.replaceAll("⑩", "‖⑩‖");



        String[] sourceStrArray = content1.split("‖");           // ‖①‖⑩‖
        // Removes the empty strings that split leaves, for example before a marker at the very
        // start.
        sourceStrArray = eliminate(sourceStrArray);
        List<String> list1 = new ArrayList<>(Arrays.asList(sourceStrArray));

        for (int i = 0; i < list1.size(); i++) {
            str = list1.get(i);
            int strLength = str.length();
            // Blocks longer than m are cut as described for m; shorter blocks are added whole.
            if (strLength > m) {
                segment = strLength / m;
                if (strLength % m != 0) {
                    segment = segment + 1;
                    isAverage = false;
                } else {
                    isAverage = true;
                }
                for (int j = 0; j < segment; j++) {
                    if (isAverage) {
                        String str0 = str.substring(m * j, m * (j + 1));
                        // Pieces that are empty, a single space or a newline are dropped, unlike
                        // play(), which replaces them with "。".
                        if (!str0.equals(" ")) {
                            if (!str0.equals("")) {
                                if (!str0.equals("\n")) {
                                    list.add(str0);
                                }
                            }
                        }
                    } else {
                        if (j == segment - 1) {
                            String str0 = str.substring(m * j, strLength);
                            if (!str0.equals(" ")) {
                                if (!str0.equals("")) {
                                    if (!str0.equals("\n")) {
                                        list.add(str0);
                                    }
                                }
                            }
                            break;
                        }
                        String str0 = str.substring(m * j, m * (j + 1));
                        if (!str0.equals(" ")) {
                            if (!str0.equals("")) {
                                if (!str0.equals("\n")) {
                                    list.add(str0);
                                }
                            }
                        }
                    }
                }
            } else {
                if (!str.equals(" ")) {
                    if (!str.equals("")) {
                        if (!str.equals("\n")) {
                            list.add(str);
                        }
                    }
                }
            }

        }
    }

    /**
     * Writes the synthesized audio of one chunk to pcmPath/<pcmName>.pcm instead of the speaker.
     * The source opens the chunk file, writeData appends each buffer and closeAudioOut closes it
     * and moves tp on; voice, speed, volume and pitch are set before playText starts synthesis.
     */
    public void ttsFile(String vlaue,final String pcmName){
        try {
            this.ttsFileOutputStream = new FileOutputStream(new File(Constant.pcmPath + pcmName + ".pcm"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        this.ttsFileBufferedOutputStream = new BufferedOutputStream(ttsFileOutputStream);
        mTTSPlayer.setOption(2005, anchorVoiceCodes[Constant.fyr]);
        mTTSPlayer.setAudioSource(new IAudioSource() {
            @Override
            public int openAudioIn() {
                // Input callbacks return 0 and read nothing; only the output side is used here.
                return 0;
            }

            @Override
            public int readData(byte[] bytes, int i) {
                return 0;
            }

            @Override
            public void closeAudioIn() {

            }

            @Override
            public int openAudioOut() {
                return 0;
            }

            @Override
            public int writeData(byte[] bytes, int i) {
                try {
                    // Writes the first i bytes of the buffer the synthesizer passes.
                    ttsFileBufferedOutputStream.write(bytes, 0, i);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return 0;
            }



            @Override
            public void closeAudioOut() {
                // One closeAudioOut per synthesized segment. Its file is closed, so its tail is
                // written before the merge; tp moves on, and either the save loop is released or,
                // after the last entry, two() merges the files on the callback's thread.
                try {
                    ttsFileBufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                tp++;
                if(tp<list.size()){
                    isTp = true;
                }else {
                    two();
                }
                Log.i("bbbb","closeAudioOut"+tp);
            }
        });

        // Settings are scaled by ten; a speed setting of 5 is sent as 50. The same scaling is used
        // in play().
        mTTSPlayer.setOption(2001, utils.getSpeed(this)*10);
        mTTSPlayer.setOption(2003, utils.getVolume(this)*10);
        mTTSPlayer.setOption(2002, utils.getPitch(this)*10);
        mTTSPlayer.playText(vlaue);
    }

    /**
     * Marker at index i gives i + 1, anything else 0. setSave stores this number as text in
     * filePathList in place of a file path for markers.
     */
    public int getRawSign(String s){
        int raw = 0;
        if (s.equals(tingdun[0])) {
            raw = 1;
        } else if (s.equals(tingdun[1])) {
            raw = 2;
        } else if (s.equals(tingdun[2])) {
            raw = 3;
        } else if (s.equals(tingdun[3])) {
            raw = 4;
        } else if (s.equals(tingdun[4])) {
            raw = 5;
        } else if (s.equals(tingdun[5])) {
            raw = 6;
        } else if (s.equals(tingdun[6])) {
            raw = 7;
        } else if (s.equals(tingdun[7])) {
            raw = 8;
        } else if (s.equals(tingdun[8])) {
            raw = 9;
        } else if (s.equals(tingdun[9])) {
            raw = 10;
        }

        return raw;
    }

    /**
     * Must be called after tp = 0, tpRun = true and isTp = true, as saveVoice does. A worker
     * thread rebuilds list, fills filePathList with one entry per chunk and then synthesizes
     * chunks in order, one at a time, until two() or an error clears tpRun.
     */
    public void setSave(String n) {
        name = n;
        Message msg = Message.obtain();
        msg.what = 8;
        msg.obj = "正在合成中...";
        mHandler.sendMessage(msg);
        new Thread() {
            public void run() {
                contentVoice();
                // Old chunk files are deleted only when an earlier save in this activity filled
                // filePathList.
                if (filePathList.size()!=0){
                    utils.deleteFolderFiles(Constant.pcmPath,MainActivity.this.context);
                    filePathList.clear();
                }
                // Example: chunks "ab", "②", "cd" give pcmPath/0.pcm, "2" and pcmPath/2.pcm; files
                // are named by chunk index, so a marker index has no file.
                for (int i = 0; i < list.size(); i++) {
                    String s = list.get(i);
                    int raw = getRawSign(s);
                    if (raw == 0) {
                        filePathList.add(Constant.pcmPath+i+".pcm");
                    }else {
                        filePathList.add(raw+"");
                    }
                }
                while (tpRun){
                    if (isTp) {

                        // saveVoice rejects text without any visible character, so list has at
                        // least one entry here.
                        if (!Fuhao(list.get(tp)).equals("")) {
                            // 停顿标记不合成，直接跳过
                            tp += 1;
                            if (tp >= list.size()) {
                                // A marker as the last chunk has no closeAudioOut to call two(),
                                // so the merge starts here; continue then finds tpRun cleared and
                                // the loop ends.
                                two();
                            }
                            continue;
                        }
                        isTp = false;

                        // isTp stays false until closeAudioOut of this chunk sets it, so the loop
                        // only spins meanwhile.
                        ttsFile(list.get(tp), tp + "");

                    }
                }
            }
        }.start();
    }


    /**
     * Ends the save loop, waits 200 ms and merges filePathList into mixPath/hb.pcm. It runs on the
     * save thread or on the synthesizer's callback thread. When mergePcm returns false nothing
     * further is posted and pd stays shown.
     */
    public void two(){
        tpRun = false;
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

                            // In music mode the editor text is stored in Constant.content and
                            // message 16 opens the mixing screen; otherwise zmHandler asks for WAV
                            // or MP3.
                            if (Constant.isMusic) {
                                if (utils.mergePcm(filePathList,Constant.mixPath+"hb.pcm",MainActivity.this.context)){
                                    Constant.content = et.getText().toString();
                                    mHandler.sendEmptyMessage(16);
                                }
                            } else {
                                voiceName = name;
                                if (utils.mergePcm(filePathList,Constant.mixPath+"hb.pcm",MainActivity.this.context)){
                                    mHandler.sendEmptyMessage(9);
                                    zmHandler.sendEmptyMessage(1);
                                }
                            }
    }

    /**
     * In web mode the button only offers the font size dialog. Otherwise it stops playback, checks
     * the text and the save allowance, and starts saving, with a name dialog unless music is on.
     */
    public void saveVoice(View view){
        if (Constant.isWeb) {
            stopTTS();
            new contentWebDialog(context,R.style.dialog, new contentWebDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, int i) {
                    if(i == 2){
                        dialog.dismiss();
                        new SelectDialog(context, 0,R.style.dialog, new SelectDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, int i) {
                                if (i == 7) {
                                    et.setTextSize(fontSizes[0]);
                                } else if (i == 8) {
                                    et.setTextSize(fontSizes[1]);
                                } else if (i == 9) {
                                    et.setTextSize(fontSizes[2]);
                                } else if (i == 10) {
                                    et.setTextSize(fontSizes[3]);
                                } else if (i == 11) {
                                    et.setTextSize(fontSizes[4]);
                                }
                            }
                        }).show();
                    }
                }
            }).show();
        } else {
            // isSave is set before stopTTS, so events caused by stopping are ignored by the
            // listener.
            isSave = true;
            stopTTS();
            String contentStr = et.getText().toString();

            // Text containing ⑩ is refused before anything is saved.
            if (contentStr.contains("⑩")) {
                utils.setToast("请删除内容里的⑩，再来保存！",MainActivity.this);
                return;
            }
            // Without data.iskaitong, a value of 0 from us.getSharedPreferencesNumber opens
            // huiyuanDialog (confirm loads a reward ad, decline opens vipActivity) and the save is
            // abandoned; otherwise that value minus one is written back.
            if(!data.iskaitong){
                if(us.getSharedPreferencesNumber(sharedNumber) == 0){
                    new huiyuanDialog(context, R.style.dialog, new huiyuanDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if(confirm){
                                dialog.dismiss();
                                loadAd(Constant.ad_array[1]);
                            }else{
                                dialog.dismiss();
                                startActivity(new Intent(context,vipActivity.class));
                            }

                        }
                    }).show();
                    return;
                }else{
                    us.setSharedPreferencesNumber(us.getSharedPreferencesNumber(sharedNumber) - 1,sharedNumber);
                }
            }
            contentStr = contentStr.replaceAll(" ","").replaceAll("\n","");
            if(contentStr.equals("")){
                utils.setToast("请输入文字！",MainActivity.this);
                return;
            }
            // In music mode the name stays empty, because two() goes to the mixing screen instead
            // of writing a named file.
            if (Constant.isMusic) {
                tp = 0;
                tpRun = true;
                isTp = true;
                setSave("");

            } else {
                new installDialog(this, 0,R.style.dialog, new installDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, int vaule, EditText et) {
                        if (vaule == 0) {
                            dialog.dismiss();
                        } else if (vaule == 1) {
                            // Spaces are removed from the name, so "my song" becomes "mysong"; a
                            // name with any punctuation, an empty name, or one whose WAV or MP3
                            // already exists keeps the dialog open with a toast.
                            String edStr = et.getText().toString().replaceAll(" ","");
                            String path = Constant.homePath + edStr + ".wav";
                            String pathMp3 = Constant.homePath + edStr + ".mp3";
                            if (!edStr.equals(edStr.replaceAll("\\p{P}",""))) {
                                utils.setToast("名称不能有符号！",MainActivity.this);
                            } else if (edStr.equals("")) {
                                utils.setToast("名称不能为空！",MainActivity.this);
                            } else {
                                if (utils.isFileExist(path,false) || utils.isFileExist(pathMp3,false)) {
                                    utils.setToast("名称已存在，请重新填写！",MainActivity.this);
                                }else {
                                    tp = 0;
                                    tpRun = true;
                                    isTp = true;
                                    dialog.dismiss();
                                    setSave(edStr);
                                }
                            }
                        }
                    }
                }).show();
            }
        }
    }

    /**
     * Prepares for speaker playback: leaves save mode, sets the voice from Constant.fyr and clears
     * the file-writing source that ttsFile installed.
     */
    public void play(View v) {
        isSave = false;
        mTTSPlayer.setOption(2005, anchorVoiceCodes[Constant.fyr]);
        mTTSPlayer.setAudioSource(null);
        play(et.getText().toString(), 0);
    }

    /**
     * One entry point for start, pause and resume, chosen by playstatus. arg0 0 starts over from
     * the whole str; arg0 1, used after a drag, keeps content, contentLength and progress so
     * positions stay in whole-text terms.
     */
    public void play(String str, int arg0) {
        if (mTTSPlayer != null) {
            // 设置语速
            mTTSPlayer.setOption(2001, utils.getSpeed(this)*10);
            mTTSPlayer.setOption(2003, utils.getVolume(this)*10);
            // 设置音调
            mTTSPlayer.setOption(2002, utils.getPitch(this)*10);
        }
        isEc = false;
        if (playstatus == 0) {
            // The emptiness check uses the editor text, not str.
            if (et.getText().toString().replace(" ", "").replace("\n", "").equals("")) {
                utils.setToast("请输入文字！",MainActivity.this.context);
            } else {
                list.clear();
                isAverage = true;
                if (arg0 == 0) {
                    progress = 0;
                    seek.setProgress(progress);
                    content = str;
                    contentLength = content.length();
                    seek.setMax(contentLength);
                }

                // Same splitting as contentVoice, except that blank pieces become "。" instead of
                // being dropped, so no entry sent to the synthesizer is empty.
                content1 = Pattern.compile("\\s+").matcher(str).replaceAll(" ").replaceAll("\n", " ");
                content1 = content1.replaceAll("①", "‖①‖");
                content1 = content1.replaceAll("②", "‖②‖");
                content1 = content1.replaceAll("③", "‖③‖");
                content1 = content1.replaceAll("④", "‖④‖");
                content1 = content1.replaceAll("⑤", "‖⑤‖");
                content1 = content1.replaceAll("⑥", "‖⑥‖");
                content1 = content1.replaceAll("⑦", "‖⑦‖");
                content1 = content1.replaceAll("⑧", "‖⑧‖");
                content1 = content1.replaceAll("⑨", "‖⑨‖");
                content1 = content1.replaceAll("⑩", "‖⑩‖");
                String[] sourceStrArray = content1.split("‖");           // ‖①‖⑩‖
                sourceStrArray = eliminate(sourceStrArray);
                List<String> list1 = new ArrayList<>(Arrays.asList(sourceStrArray));
                for (int i = 0; i < list1.size(); i++) {
                    str = list1.get(i);
                    int strLength = str.length();
                    if (strLength > m) {
                        segment = strLength / m;
                        if (strLength % m != 0) {
                            segment = segment + 1;
                            isAverage = false;
                        } else {
                            isAverage = true;
                        }
                        for (int j = 0; j < segment; j++) {
                            if (isAverage) {
                                String str0 = str.substring(m * j, m * (j + 1));
                                if (str0.equals(" ") || str0.equals("") || str0.equals("\n")) {
                                    str0 = "。";
                                }
                                list.add(str0);
                            } else {
                                if (j == segment - 1) {
                                    String str0 = str.substring(m * j, strLength);
                                    if (str0.equals(" ") || str0.equals("") || str0.equals("\n")) {
                                        str0 = "。";
                                    }
                                    list.add(str0);
                                    break;
                                }
                                String str0 = str.substring(m * j, m * (j + 1));
                                if (str0.equals(" ") || str0.equals("") || str0.equals("\n")) {
                                    str0 = "。";
                                }
                                list.add(str0);
                            }
                        }
                    } else {
                        if (str.equals(" ") || str.equals("") || str.equals("\n")) {
                            str = "。";
                        }
                        list.add(str);
                    }
                }
                // Threads start before music and chronometer; music and timer start only from
                // timerVaule -1 and resume only from 1.
                starThread();
                if (timerVaule == -1) {
                    startMusic();
                    startTimer();
                } else if (timerVaule == 1) {
                    resumeMusic();
                    resumeTimer();
                }

            }
        } else if (playstatus == 1) {
            pauseTimer();
            pauseMusic();
            // During a marker wait the synthesizer is idle and sends no pause event, so the state,
            // icon and wait are paused here.
            if (!isTingdun) {
                if (mTTSPlayer != null) {
                    mTTSPlayer.pause();
                }
            } else {

                playstatus = 2;
                playView.setBackground(getResources().getDrawable(R.drawable.wuxian_play));
                pauseTingdun();
            }
        } else if (playstatus == 2) {
            resumeTimer();
            resumeMusic();
            // Same split for resume: the synthesizer resumes speech, or the wait continues
            // counting.
            if (!isTingdun) {
                if (mTTSPlayer != null) {
                    mTTSPlayer.resume();
                }
            } else {
                playstatus = 1;
                playView.setBackground(getResources().getDrawable(R.drawable.wuxian_pause));
                resumeTingdun();
            }
        }
    }

    /**
     * Flags are set before the threads start, so ttsThread sends the first chunk at once. Each
     * call starts a new pair, so the previous pair must have exited through a cleared isRunning.
     */
    public void starThread() {
        isRunning = true;
        isTTS = true;
        new ttsThread().start();
        new seekThread().start();
    }

    //去除数组空值
    public String[] eliminate(String[] strings) {
        // Returns the non-null, non-empty entries in their original order; an input of all empty
        // strings gives an empty array.
        List<Object> jihe = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            if (strings.length > 0) {
                if (strings[i] != null && !"".equals(strings[i].toString())) {
                    jihe.add(strings[i]);
                }
            }
        }
        String strNew[] = new String[jihe.size()];
        for (int i = 0; i < strNew.length; i++) {
            strNew[i] = (String) jihe.get(i);
        }
        return strNew;
    }

    //使用正则表达式判断是否包含标点字符串
    public boolean check(String str) {
        boolean isContainTitle = false;
        //判断是否包含中文标点
        String zhStr = str.replaceAll("\\p{P}", "");
        if (str.length() != zhStr.length()) {
            isContainTitle = true;
        }
        //判断是否为单个英文字母
        Pattern p = Pattern.compile("[a-zA-Z]");
        Matcher matcher = p.matcher(str);
        if (matcher.matches()) {
            isContainTitle = true;
        }
        return isContainTitle;
    }

    /**
     * start开始计时
     */
    public void startTimer() {
        // The timer methods record the state in timerVaule for play() and post the matching
        // chronometer message, so the Chronometer itself is only touched on the main thread.
        timerVaule = 0;
        mHandler.sendEmptyMessage(1);
    }

    /**
     * pause暂停计时
     */
    public void pauseTimer() {
        timerVaule = 1;
        mHandler.sendEmptyMessage(2);
    }

    /**
     * resume继续计时
     */
    public void resumeTimer() {
        timerVaule = 2;
        mHandler.sendEmptyMessage(3);
    }

    /**
     * stop结束计时
     */
    public void stopTimer() {
        timerVaule = -1;
        mHandler.sendEmptyMessage(4);
    }

    /**
     * 开始播放音乐
     */
    public void startMusic() {
        if (Constant.isMusic) {
            if (Constant.musicPath == null) {
                return;
            }
            if (Constant.musicPath.equals("")) {
                return;
            }
            // The music path is stored with a .pcm ending that is swapped for .mp3.
            // MediaPlayer.create returns null on failure, which is skipped. The player of an
            // earlier start is released first.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(MainActivity.this, Uri.parse(Constant.musicPath.replace(".pcm", ".mp3")));

            if (mediaPlayer != null) {
                // Plays at 20% volume on both channels; completionlistener restarts it, so it
                // loops.
                mediaPlayer.setVolume(0.2f, 0.2f);
                mediaPlayer.setOnCompletionListener(new completionlistener());
                mediaPlayer.start();
            }
        }
    }


    /**
     * 暂停音乐
     */
    public void pauseMusic() {
        if (Constant.isMusic) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * 继续音乐
     */
    public void resumeMusic() {
        // Restarts a paused player at its current position.
        if (Constant.isMusic) {
            if (mediaPlayer != null) {
                mediaPlayer.start();
                mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
            }
        }
    }

    /**
     * stop停止播放音乐
     */
    public void stopMusic() {
        // Stops without releasing; the player stays until the next startMusic or onDestroy
        // releases it.
        if (Constant.isMusic) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }
    }


    //这个监听类  监听播放是否完毕
    public class completionlistener implements MediaPlayer.OnCompletionListener {

        /**
         * Restarts the shared mediaPlayer on completion, so the background music loops until
         * stopped.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            //音乐播放完毕后重新开始
            mediaPlayer.start();
        }
    }

    /**
     * Shows adpd, loads a reward video for codeId and shows it once cached. Closing it sets isAd
     * and tells the user to save again; load or video errors toast, and a load error also hides
     * adpd.
     */
    public void loadAd(final String codeId) {
        // The ad-free channel has no ad loader.
        if (utils.getPl(getApplicationContext()) == 1) {
            return;
        }
        adHandler.sendEmptyMessage(0);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setUserID("user123")
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                utils.setToast("加载失败,请重试！",MainActivity.this.context);
                adHandler.sendEmptyMessage(1);

            }
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        utils.setToast("等待30秒,然后点击右上角关闭广告！",MainActivity.this.context);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        isAd = true;
                        utils.setToast("已完成观看，请点击保存语音！",MainActivity.this.context);
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                        utils.setToast("加载失败,请重试！",MainActivity.this.context);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // mHasShowDownloadActive is reset when idle and set on the first progress
                        // callback of a download.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                adHandler.sendEmptyMessage(1);
                mttRewardVideoAd.showRewardVideoAd(MainActivity.this.context);
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        });
    }

    /**
     * Shows (0) and hides (1) the ad loading spinner on the main thread.
     */
    private Handler adHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(msg.what == 0){
                adpd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                adpd.setCancelable(false);
                adpd.setCanceledOnTouchOutside(false);
                adpd.setMessage("正在加载中...");
                adpd.show();
            }else if(msg.what == 1){
                if(adpd != null){
                    adpd.dismiss();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Saves the editor text for the next visit unless in web mode, resets the shared Constant
        // flags so the next screen starts plain, and destroys the ad and music player.
        super.onDestroy();
        utils.disimissProgressDialog(pd);
        if(jjpd != null){
            if(jjpd.isShowing()){
                jjpd.dismiss();
            }
        }
        if(!Constant.isWeb) {
            utils.setContent(et.getText().toString(), this);
        }
        Constant.isWeb = false;
        Constant.wordContent = "";
        Constant.isMusic = false;
        if(mTTAd != null){
            mTTAd.destroy();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first back press stops playback and closes the screen; returning false here means
        // the system back handling is not run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            stopTTS();

            finish();

            return false;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        // On Android 6.0 and later, once both permissions are granted, folders are created; if the
        // permission dialog is still up, as after a trip to system settings, the synthesizer is
        // initialized and the dialog closed.
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否具有权限
            if (utils.hasPermission(context, Manifest.permission.READ_PHONE_STATE) && utils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                utils.createFolder();
                if (power != null && power.isShowing()) {
                    Log.i("dddd", "kkkkkk");
                    initRecognizer();
                    power.dismiss();
                }
            }
        }
        if (Constant.isMusic) {
            musicText.setText(Constant.musicName);
            musicText.setTextColor(getResources().getColor(R.color.colorApp));
        }
        // Text chosen on another screen replaces the editor content once, and the flag is cleared
        // so it is not applied again.
        if (Constant.isClickSpeek){
            Constant.isClickSpeek = false;
            et.setText(Constant.wordContent);
        }
    }

    public powerDialog power;

    /**
     * On Android 6.0 and later, vaule 0 checks the phone state permission and vaule 1 the storage
     * write permission. If it is missing, powerDialog offers to request it or closes the screen on
     * decline.
     */
    public void playPower(final int vaule) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (vaule == 0) {
                //判断是否具有权限
                if (!utils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    power = new powerDialog(this, vaule,R.style.dialog, new powerDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean i) {
                            if (i) {
                                checkAndRequestPermission(vaule);
                            }else {
                                dialog.dismiss();
                                MainActivity.this.context.finish();
                            }
                        }
                    });
                    power.show();
                }
            }else if (vaule == 1) {
                if (!utils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    power = new powerDialog(this, vaule,R.style.dialog, new powerDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean i) {
                            if (i) {
                                checkAndRequestPermission(vaule);
                            }else {
                                dialog.dismiss();
                                MainActivity.this.context.finish();
                            }
                        }
                    });
                    power.show();
                }
            }
        }
    }

    /**
     * Asks only for the storage read and write permissions that are missing, with request code
     * 1024; when both are held no request is made.
     */
    public void checkAndRequestPermission(int type) {
        lackedPermission = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // 读文件权限
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!(lackedPermission.size() == 0)) {// 有权限没有通过，需要申请
            String[] requestePermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestePermissions);
            requestPermissions(requestePermissions, 1024);
        }
    }
    /**
     * An empty result array, as when the request is cancelled, counts as not granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 动态授权的回调
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            utils.createFolder();
            initRecognizer();
            if (power != null && power.isShowing()) {
                power.dismiss();
            }
            utils.setToast("开启成功",MainActivity.this.context);
        } else {
            //如果没有获取权限，那么可以提示用户去设置界面–>应用权限开启权限
            utils.setToast("打开储存权限",MainActivity.this.context);
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /*****************************************语音******************************************/

    public void  mixAudio(View view){
    }
}
