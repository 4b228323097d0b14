/*
 * Binds editable text rows, each with a chosen speaker, and turns them into speech that is either
 * played live or saved as one audio file. contentVoice cuts a row's text into pieces at brackets
 * and every 340 characters, and pieces such as "2秒" act as pause markers. Live playback plays one
 * piece and lets the synthesizer listener queue each next one, using number and isStop as shared
 * progress. Saving walks the rows with p. setSave's thread feeds pieces one at a time to ttsFile,
 * whose audio source writes PCM and advances tp. two merges the pieces, and mHandler and zmHandler
 * finish the work on the UI side.
 */
package com.evdador.textospeech.morevoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.Bmob;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.example.ty.mp3encoder.jni.Mp3Encoder;
import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.home.TTAdManagerHolder;
import com.evdador.textospeech.huiyuanDialog;
import com.evdador.textospeech.integral.data;
import com.evdador.textospeech.integral.us;
import com.evdador.textospeech.integral.vipActivity;
import com.evdador.textospeech.mixMusic;
import com.evdador.textospeech.success;
import com.evdador.textospeech.utils;
import com.evdador.textospeech.wzs.installDialog;
import com.unisound.client.IAudioSource;
import com.unisound.client.SpeechSynthesizer;
import com.unisound.client.SpeechSynthesizerListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.LitePal;

public class moreVoiceAdapter extends RecyclerView.Adapter<moreVoiceAdapter.MyViewHolder> {
    /**
     * Rows in display order. The row listeners edit these objects in place, and the save steps
     * read list.get(p) as the row being saved.
     */
    public List<moreVoiceData> list;
    public Activity context;
    public SpeechSynthesizer mTTSPlayer;
    public TextView saveVoice;
    /**
     * Shown by the synthesizer listener while live playback runs, and hidden when the pieces run
     * out, on error or on stop. Clicking it stops playback.
     */
    public LinearLayout stopSpeak;
    public ProgressDialog pd;
    /**
     * Set when a reward ad is closed. The next save click skips the count check once and then
     * clears it.
     */
    public boolean isAd = false;
    public ProgressDialog adpd;
    public SharedPreferences sharedNumber;
    /**
     * Pieces of the text being played or saved. Each contentVoice call rebuilds the list.
     */
    public List<String> listc = new ArrayList<String>();
    /**
     * Working values of contentVoice: how many m-character chunks an overlong piece needs, and
     * whether its length divides evenly by m.
     */
    public int segment = 0;
    /**
     * Longest piece, in characters, that is handed to the synthesizer in one call.
     */
    public int m = 340;
    public boolean isAverage = false;
    /**
     * Index in listc of the next piece for live playback. Pause markers are counted past without
     * any sound.
     */
    public int number = 0;
    /**
     * Set by stopVoice and cleared by contentVoice. It is checked before each piece is queued.
     */
    public boolean isStop = false;
    /**
     * Name chosen in the naming dialog. zmHandler uses it for the .wav or .mp3 file and for the
     * .txt file.
     */
    public String voiceName = "";
    /**
     * Holds one entry per piece of the row being saved, in order. Speech gets its PCM path and a
     * pause gets its length as a string, e.g. "3" for "3秒". After the last row, two rebuilds the
     * list with the merged per-row files.
     */
    public List<String> filePathList = new ArrayList<>();
    /**
     * True from a save click until the next play click. While it is set, the synthesizer listener
     * ignores events, so saving never drives the live playback chain.
     */
    public boolean isSave = false;
    /**
     * Index in listc of the piece being saved. closeAudioOut advances it after speech, and the
     * save loop advances it past a pause.
     */
    public int tp = 0;
    /**
     * Handshake with the save loop. True lets the loop start the next piece; the loop sets it
     * false while ttsFile's synthesis runs.
     */
    public volatile boolean isTp = true;
    /**
     * tpRun is cleared in two, which makes the loop thread leave before the merge.
     */
    public volatile boolean tpRun = true;  // both read by the spinning save loop in setSave
    /**
     * Output file of the current piece. ttsFile opens it and closeAudioOut closes it, and both
     * fields are replaced for every piece.
     */
    public BufferedOutputStream ttsFileBufferedOutputStream = null;
    public FileOutputStream ttsFileOutputStream = null;
    /**
     * Index in list of the row being saved. The save click resets it to 0, and two advances it
     * after each row's merge.
     */
    public int p = 0;
    /**
     * people and pv are parallel arrays: the speaker name at index i selects the voice code at
     * index i, e.g. 小雯 gives xiaowen.
     */
    public String[] people = {"小峰", "小玲", "小雯", "小萱", "小天", "小糖", "小可"};
    public String[] pv = {"xiaofeng", "lingling", "xiaowen", "xuanxuan", "tiantian", "tangtang", "kiyo"};

    /**
     * Keeps the views and the progress dialog supplied by the host screen, creates the
     * synthesizer, and wires the stop and save buttons. Every save starts from the save click.
     */
    public moreVoiceAdapter(Activity context, List<moreVoiceData> list, ProgressDialog pd,
                            LinearLayout stopSpeak, TextView saveVoice) {
        this.context = context;
        this.list = list;
        this.saveVoice = saveVoice;
        this.stopSpeak = stopSpeak;
        this.pd = pd;

        adpd = new ProgressDialog(context);
        // Holds the remaining save count, which is read and written through us.
        sharedNumber = context.getSharedPreferences("number", Context.MODE_PRIVATE);

        // mTTAdNative is created only here, and only when getPl isn't 1. loadAd returns early in
        // that same case, so it never reaches an uncreated loader.
        if (utils.getPl(Bmob.getApplicationContext()) != 1) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        }


        initRecognizer();
        stopSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopVoice();
            }
        });

        saveVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before stopVoice so that listener events from the stopped playback are
                // ignored.
                isSave = true;
                stopVoice();

                if (list.size() == 0) {
                    utils.setToast("没有内容！", context);
                    return;
                }
                // Refuses the save if any row is blank once spaces and newlines are removed, e.g.
                // " \n" counts as empty.
                for (int i = 0; i < list.size(); i++) {
                    String content = list.get(i).getContent().replaceAll(" ", "").replaceAll("\n", "");
                    if (content.equals("")) {
                        utils.setToast("编辑框存在空内容，请填写！", context);
                        return;
                    }
                }

                // A closed reward ad lets this one save through. Otherwise non-members spend one
                // stored count: 3 becomes 2 and saving goes on, while 0 opens the membership
                // dialog and stops here.
                if (!isAd) {
                    if (!data.iskaitong) {
                        if (us.getSharedPreferencesNumber(sharedNumber) != 0) {
                            int number = us.getSharedPreferencesNumber(sharedNumber) - 1;
                            us.setSharedPreferencesNumber(number, sharedNumber);
                        } else {
                            new huiyuanDialog(context, R.style.dialog, new huiyuanDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    // A false confirm opens the membership screen. A true confirm
                                    // loads a reward ad, whose close sets isAd so the next click
                                    // passes.
                                    if (!confirm) {
                                        dialog.dismiss();
                                        context.startActivity(new Intent(context, vipActivity.class));
                                    } else {
                                        dialog.dismiss();
                                        loadAd(Constant.ad_array[1]);
                                    }
                                }
                            }).show();
                            return;
                        }
                    }
                }
                // Clears the ad pass, so each watched ad covers exactly one save.
                isAd = false;

                // The music path skips naming, because message 5 later opens mixMusic instead of
                // the format dialog that uses voiceName.
                if (Constant.isMusic) {
                    p = 0;
                    tp = 0;
                    tpRun = true;
                    isTp = true;

                    setSave();
                    return;
                }

                new installDialog(context, 0, R.style.dialog, new installDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, int confirm, EditText editText) {
                        if (confirm == 0) {
                            dialog.dismiss();
                        } else if (confirm == 1) {
                            String name = editText.getText().toString().replaceAll(" ", "");
                            String wavPath = Constant.homePath + name + ".wav";
                            String mp3Path = Constant.homePath + name + ".mp3";
                            // Removing punctuation changes the length only when the name contains
                            // some. E.g. "a.b" has length 3 but "ab" has length 2, so "a.b" is
                            // refused.
                            if (name.length() != name.replaceAll("\\p{P}", "").length()) {
                                utils.setToast("名称不能有符号！", context);
                                return;
                            }

                            if (name.equals("")) {
                                utils.setToast("名称不能为空！", context);
                            } else if (utils.isFileExist(wavPath, false) || utils.isFileExist(mp3Path, false)) {
                                utils.setToast("名称已存在，请重新填写！", context);
                            } else {
                                // Starts from the first row and the first piece, because setSave
                                // does not reset p itself.
                                p = 0;
                                tp = 0;
                                tpRun = true;
                                isTp = true;

                                voiceName = name;
                                dialog.dismiss();
                                setSave();
                            }
                        }
                    }
                }).show();
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_more_voice, parent, false));
    }

    /**
     * Fills a row and attaches listeners that capture position, so play, delete, speaker choice
     * and edits all act on list.get(position).
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.et.setText(list.get(position).getContent());
        holder.people.setText(list.get(position).getAnchor());

        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves save mode so the listener continues this playback.
                isSave = false;
                playVoice(list.get(position).getContent(), list.get(position).getAnchor());
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops any playback before the row leaves the database and the list.
                stopVoice();

                // Deletes the stored row by id, then removes the in-memory entry, then redraws
                // every row.
                LitePal.delete(moreVoiceData.class, list.get(position).getId());
                list.remove(position);
                notifyDataSetChanged();
            }
        });

        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setItems(people, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Writes only the new anchor to the stored row with this id, then mirrors
                        // it in the list so a later save reads it.
                        moreVoiceData p = new moreVoiceData();
                        p.setAnchor(people[i]);
                        p.updateAll("id = ?", list.get(position).getId() + "");

                        list.get(position).setAnchor(people[i]);
                        notifyDataSetChanged();
                    }
                });
                alertDialog.show();
            }
        });

        holder.et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit is written to the stored row and to the list. Saving reads
                // list.get(p).getContent(), so it uses the latest text.
                moreVoiceData p = new moreVoiceData();
                p.setContent(editable.toString());
                p.updateAll("id = ?", list.get(position).getId() + "");

                list.get(position).setContent(editable.toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for that same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Splits text into listc pieces. Whitespace runs become one space, round brackets of either
     * width become separators, empty parts are dropped, and parts longer than m are cut into
     * m-character chunks. E.g. "你好（2秒）再见" gives ["你好", "2秒", "再见"]. It also resets number and
     * isStop, so it begins both playback and saving.
     */
    public void contentVoice(String content) {
        number = 0;
        isStop = false;
        listc.clear();

        String regEx = "\\s+";
        Pattern p = Pattern.compile(regEx);
        Matcher matcher = p.matcher(content);
        content = matcher.replaceAll(" ");
        content = content.replaceAll("\n", " ");
        content = content.replaceAll("（", "‖");
        content = content.replaceAll("）", "‖");
        content = content.replaceAll("\\(", "‖");
        content = content.replaceAll("\\)", "‖");

        // split keeps a leading empty part, e.g. "(1秒)你好" splits into ["", "1秒", "你好"]; eliminate
        // then removes the empty part.
        List<String> ln = new ArrayList<>(Arrays.asList(eliminate(content.split("‖"))));
        for (int i = 0; i < ln.size(); i++) {
            String str = ln.get(i);
            if (str.length() > m) {
                // With m = 340, a 700-character piece gives 700/340 = 2 with remainder 20, so 3
                // chunks: [0,340), [340,680) and [680,700). A 680-character piece gives exactly 2
                // even chunks.
                segment = str.length() / m;
                if ((str.length() % m) != 0) {
                    segment = segment + 1;
                    isAverage = false;
                } else {
                    isAverage = true;
                }

                for (int x = 0; x < segment; x++) {
                    String result = "";

                    if (isAverage) {
                        result = str.substring(x * m, (x + 1) * m);
                        if (result.equals(" ") || result.equals("") || result.equals("\n"))
                            continue;

                        listc.add(result);
                    } else if (x == segment - 1) {
                        result = str.substring(x * m, str.length());
                        if (result.equals(" ") || result.equals("") || result.equals("\n"))
                            continue;

                        listc.add(result);
                    } else {
                        result = str.substring(x * m, (x + 1) * m);
                        if (result.equals(" ") || result.equals("") || result.equals("\n"))
                            continue;

                        listc.add(result);
                    }
                }
            } else {
                // A lone space is not kept as a piece. It appears, for example, between the
                // brackets of ") (", which becomes "‖ ‖".
                if (str.equals(" ") || str.equals("") || str.equals("\n"))
                    continue;

                listc.add(str);
            }
        }
    }


    /**
     * Rebuilds listc from the row text, maps the speaker name to a voice code, and plays only the
     * first speakable piece; the listener's handling of event 2111 plays the rest. Pause markers
     * are counted past without waiting, so live playback has no silence for them.
     */
    public void playVoice(String content, String people) {
        contentVoice(content);

        String voiceCode = "";
        if (people.equals(this.people[0])) {
            voiceCode = pv[0];
        } else if (people.equals(this.people[1])) {
            voiceCode = pv[1];
        } else if (people.equals(this.people[2])) {
            voiceCode = pv[2];
        } else if (people.equals(this.people[3])) {
            voiceCode = pv[3];
        } else if (people.equals(this.people[4])) {
            voiceCode = pv[4];
        } else if (people.equals(this.people[5])) {
            voiceCode = pv[5];
        } else if (people.equals(this.people[6])) {
            voiceCode = pv[6];
        }

        for (int i = 0; i < listc.size(); i++) {
            if (isStop) {
                break;
            }

            String str = listc.get(i);
            if (str.equals("1秒") || str.equals("2秒") || str.equals("3秒") || str.equals("4秒")
                    || str.equals("5秒") || str.equals("6秒") || str.equals("7秒")
                    || str.equals("8秒") || str.equals("9秒") || str.equals("10秒")) {
                number++;
                continue;
            }

            // Speed, volume and pitch come from the stored settings, multiplied by 10. They are
            // set only here, so they hold for the whole playback, because the listener plays
            // further pieces without setting them again.
            mTTSPlayer.setOption(2001, utils.getSpeed(context) * 10);
            mTTSPlayer.setOption(2003, utils.getVolume(context) * 10);
            mTTSPlayer.setOption(2002, utils.getPitch(context) * 10);
            mTTSPlayer.setOption(2005, voiceCode);

            if (!isStop) {
                // Replaces any file-writing source that ttsFile left in place before playing.
                mTTSPlayer.setAudioSource(null);
                mTTSPlayer.playText(listc.get(i));
                number++;
            }
            // Only one piece is queued here, and number now points at the next one.
            break;
        }
    }

    /**
     * 初始化语音合成接口
     */
    public void initRecognizer() {
        mTTSPlayer = new SpeechSynthesizer(context, "YOUR_APP_KEY", "YOUR_APP_SECRET");
        mTTSPlayer.setOption(2020, 2);
        mTTSPlayer.setOption(2005, "xiaofeng");
        mTTSPlayer.setOption(2004, utils.SAMPLE_RATE);
        mTTSPlayer.setOption(2013, 3);

        // The listener continues live playback. In save mode it returns early, because saving is
        // driven by tp and closeAudioOut instead.
        mTTSPlayer.setTTSListener(new SpeechSynthesizerListener() {
            @Override
            public void onEvent(int arg0) {
                // Event 2106 reveals the stop button unless a save is running.
                if (arg0 == 2106) {
                    if (isSave) return;
                    stopSpeak.setVisibility(View.VISIBLE);

                } else if (arg0 == 2111) {
                    if (isSave) return;

                    // Plays the next speakable piece starting from number and counts past pause
                    // markers. E.g. with ["a", "1秒", "b"], after "a" number is 1, so "1秒" raises
                    // it to 2 and "b" is played, leaving number at 3. The next event then finds
                    // nothing left and hides the button.
                    if (number < listc.size()) {
                        for (int i = number; i < listc.size() && !isStop; i++) {
                            String str = listc.get(i);
                            if (str.equals("1秒") || str.equals("2秒") || str.equals("3秒") || str.equals("4秒")
                                    || str.equals("5秒") || str.equals("6秒") || str.equals("7秒")
                                    || str.equals("8秒") || str.equals("9秒") || str.equals("10秒")) {
                                number++;

                                // A trailing pause hides the button here, because nothing is
                                // played after it.
                                if (number >= listc.size()) {
                                    stopSpeak.setVisibility(View.GONE);
                                }
                            } else {
                                if (!isStop) {
                                    mTTSPlayer.playText(listc.get(i));
                                    number++;
                                }
                                break;
                            }
                        }
                    } else {
                        stopSpeak.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onError(int error, String arg1) {
                // An error hides the stop button only outside save mode.
                if (!isSave) {
                    stopSpeak.setVisibility(View.GONE);
                }
            }
        });

        mTTSPlayer.init("");
    }

    /**
     * isStop stops both the playVoice loop and the listener chain from queuing more pieces, and
     * then the synthesizer itself is stopped.
     */
    public void stopVoice() {
        isStop = true;
        stopSpeak.setVisibility(View.GONE);
        if (mTTSPlayer != null) {
            mTTSPlayer.stop();
        }
    }

    /**
     * Synthesizes one piece into pcmPath/<fileName>.pcm using the voice of row p. A custom audio
     * source receives the output bytes through writeData, and closeAudioOut advances tp and then
     * either reopens the save loop or calls two.
     */
    public void ttsFile(String str, String fileName) {
        String people = list.get(p).getAnchor();
        String voiceCode = "";
        if (people.equals(this.people[0])) {
            voiceCode = pv[0];
        } else if (people.equals(this.people[1])) {
            voiceCode = pv[1];
        } else if (people.equals(this.people[2])) {
            voiceCode = pv[2];
        } else if (people.equals(this.people[3])) {
            voiceCode = pv[3];
        } else if (people.equals(this.people[4])) {
            voiceCode = pv[4];
        } else if (people.equals(this.people[5])) {
            voiceCode = pv[5];
        } else if (people.equals(this.people[6])) {
            voiceCode = pv[6];
        }
        mTTSPlayer.setOption(2005, voiceCode);

        try {
            ttsFileOutputStream = new FileOutputStream(new File(Constant.pcmPath + fileName + ".pcm"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // writeData writes to this buffered stream, and closeAudioOut closes it.
        ttsFileBufferedOutputStream = new BufferedOutputStream(ttsFileOutputStream);

        IAudioSource source = new IAudioSource() {
            @Override
            public int openAudioIn() {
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
                Log.i("bbbb", "openAudioOut");
                return 0;
            }

            @Override
            public int writeData(byte[] data, int len) {
                try {
                    ttsFileBufferedOutputStream.write(data, 0, len);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return 0;
            }

            @Override
            public void closeAudioOut() {
                // write out the buffered rest of this segment before it is merged
                if (ttsFileOutputStream != null) {
                    try {
                        ttsFileBufferedOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Trace for ["你好", "2秒", "再见"]: "你好" is written to 0.pcm and tp becomes 1, so the
                // loop skips the pause to tp 2. "再见" is written to 2.pcm and tp becomes 3, which
                // reaches the size and calls two.
                tp = tp + 1;

                if (tp < listc.size()) {
                    isTp = true;
                } else {
                    two();
                }
            }
        };
        mTTSPlayer.setAudioSource(source);

        // Uses the same scaled settings as live playback, set for each piece before playText.
        mTTSPlayer.setOption(2001, utils.getSpeed(context) * 10);
        mTTSPlayer.setOption(2003, utils.getVolume(context) * 10);
        mTTSPlayer.setOption(2002, utils.getPitch(context) * 10);
        mTTSPlayer.playText(str);
    }

    /**
     * Saves row p. The first row shows the progress dialog. A thread then splits the text, lays
     * out filePathList, and runs the loop that feeds pieces to ttsFile one at a time. Callers set
     * p, and two calls this again through message 3 for the next row.
     */
    public void setSave() {
        tp = 0;
        tpRun = true;
        isTp = true;

        String content = list.get(p).getContent();
        if (p == 0) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = "正在合成中...";
            mHandler.sendMessage(message);
        }

        new Thread() {
            @Override
            public void run() {
                contentVoice(content);

                // Old piece files are removed before this row reuses the names 0.pcm, 1.pcm and so
                // on, which restart at 0 for every row.
                if (filePathList.size() != 0) {
                    utils.deleteFolderFiles(Constant.pcmPath, context);
                    filePathList.clear();
                }
                // E.g. ["你好", "2秒", "再见"] gives [pcmPath + "0.pcm", "2", pcmPath + "2.pcm"]. Index
                // 1 gets no file, because pauses are not synthesized.
                for (int i = 0; i < listc.size(); i++) {
                    String value = listc.get(i);
                    int rawCode = getRawSign(value);
                    if (rawCode == 0) {
                        filePathList.add(Constant.pcmPath + i + ".pcm");
                    } else {
                        filePathList.add(rawCode + "");
                    }
                }

                // An item with no speakable piece, such as "()", has nothing to synthesize and is
                // merged empty at once.
                if (listc.size() == 0) {
                    two();
                }
                // Busy loop: it acts only while isTp is true and otherwise spins until
                // closeAudioOut sets it. two ends the loop by clearing tpRun.
                while (tpRun) {
                    if (isTp) {
                        String str = listc.get(tp);
                        // Fuhao returns "" for anything that isn't a pause marker, so only speech
                        // goes to ttsFile.
                        if (Fuhao(str).equals("")) {
                            isTp = false;
                            ttsFile(listc.get(tp), tp + "");
                        } else {
                            // A pause is passed over at once. When a pause is the last piece, the
                            // merge starts here, because only synthesis leads to closeAudioOut.
                            tp = tp + 1;
                            if (tp >= listc.size()) {
                                two();
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Merges row p's pieces into mixPath/t<p>.pcm. It then either asks mHandler for the next row
     * or, after the last row, merges t0 to t<p-1> into hb.pcm. It runs on the save loop thread or
     * wherever closeAudioOut is called, so all UI work goes through the handlers.
     */
    public void two() {
        // Clearing tpRun ends the save loop before filePathList is merged and, for the last row,
        // rebuilt.
        tpRun = false;
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A failed merge stops the save here, with no next row and no dialog.
        if (utils.mergePcm(filePathList, Constant.mixPath + "t" + p + ".pcm", context)) {
            tpRun = false;
            p = p + 1;
            if (p < list.size()) {
                mHandler.sendEmptyMessage(3);
            } else {
                // E.g. three rows give [t0.pcm, t1.pcm, t2.pcm], in row order.
                filePathList.clear();
                for (int i = 0; i < p; i++) {
                    filePathList.add(Constant.mixPath + "t" + i + ".pcm");
                }

                // Joins every row's text, one row per line, for the .txt file written beside the
                // audio.
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < list.size(); i++) {
                    stringBuffer.append(list.get(i).getContent() + "\n");
                }
                Constant.content = stringBuffer.toString();

                if (utils.mergePcm(filePathList, Constant.mixPath + "hb.pcm", context)) {
                    tpRun = false;
                    // Music mode hands off to mixMusic. Otherwise the progress dialog closes and
                    // zmHandler asks for the output format.
                    if (Constant.isMusic) {
                        mHandler.sendEmptyMessage(5);
                    } else {
                        mHandler.sendEmptyMessage(2);
                        zmHandler.sendEmptyMessage(1);
                    }
                }
            }
        }
    }

    /**
     * Runs save steps on the looper of the thread that built the adapter. Message 1 shows the text
     * in msg.obj, 2 hides the dialog, 3 saves the next row, and 4 and 5 open the success or music
     * screen and finish this activity.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    utils.setProgressDialog(msg.obj.toString(), pd);
                    break;
                case 2:
                    utils.disimissProgressDialog(pd);
                    break;
                case 3:
                    setSave();
                    break;
                case 4:
                    utils.disimissProgressDialog(pd);
                    context.startActivity(new Intent(context, success.class));
                    context.finish();
                    break;
                case 5:
                    utils.disimissProgressDialog(pd);
                    context.startActivity(new Intent(context, mixMusic.class));
                    context.finish();
                    break;
            }
        }
    };

    /**
     * Shows the format dialog after the final merge. Choice 2 writes a .wav and choice 3 writes an
     * .mp3, both off the main thread; each then clears mixPath, stores the text and posts message
     * 4.
     */
    public Handler zmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                new installDialog(context, 1, R.style.dialog, new installDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, int confirm, EditText editText) {
                        if (confirm == 2) {
                            dialog.dismiss();
                            Message msg = Message.obtain();
                            msg.obj = "正在转码中...";
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                            new Thread() {
                                @Override
                                public void run() {
                                    // mixPath is emptied only after conversion, because hb.pcm
                                    // there is the source file.
                                    utils.PcmToWav(Constant.mixPath + "hb.pcm", Constant.homePath + voiceName + ".wav");
                                    utils.updateVoice(context, Constant.homePath + voiceName + ".wav");
                                    utils.deleteFolderFiles(Constant.mixPath, context);
                                    utils.saveTXT(Constant.txtPath + voiceName + ".txt", Constant.content);

                                    try {
                                        sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mHandler.sendEmptyMessage(4);
                                }
                            }.start();
                        } else if (confirm == 3) {
                            dialog.dismiss();
                            Message msg = Message.obtain();
                            msg.obj = "正在转码中...";
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                            new Thread() {
                                @Override
                                public void run() {
                                    Mp3Encoder mp3Encoder = new Mp3Encoder();
                                    // A negative init result skips encoding, but the media update,
                                    // the cleanup and message 4 still follow.
                                    if (mp3Encoder.init(Constant.mixPath + "hb.pcm", 1, 16 * 14 * 1024, utils.SAMPLE_RATE,
                                            Constant.homePath + voiceName + ".mp3") >= 0) {
                                        mp3Encoder.encode();
                                        mp3Encoder.destory();
                                    }
                                    utils.updateVoice(context, Constant.homePath + voiceName + ".mp3");
                                    utils.deleteFolderFiles(Constant.mixPath, context);
                                    utils.saveTXT(Constant.txtPath + voiceName + ".txt", Constant.content);
                                    mHandler.sendEmptyMessage(4);
                                }
                            }.start();
                        }
                    }
                }).show();
            }
        }
    };


    /**
     * Returns the non-null, non-empty entries in their original order. An empty input gives an
     * empty array.
     */
    public String[] eliminate(String[] strArray) {
        List<String> strList = new ArrayList<String>();
        for (int i = 0; i < strArray.length && strArray.length > 0; i++) {
            if (strArray[i] != null && (!"".equals(strArray[i].toString()))) {
                strList.add(strArray[i]);
            }
        }
        String[] strArrayNew = new String[strList.size()];
        for (int i = 0; i < strArrayNew.length; i++) {
            strArrayNew[i] = strList.get(i);
        }
        return strArrayNew;
    }

    /**
     * Pause markers are matched against whole pieces, so a marker counts only when it stands alone
     * between brackets, e.g. "(3秒)".
     */
    public String[] tingdun = {"1秒", "2秒", "3秒", "4秒", "5秒", "6秒",
            "7秒", "8秒", "9秒", "10秒"};

    /**
     * Returns the pause length in seconds, from 1 to 10, or 0 for speech. setSave stores the
     * nonzero value in filePathList in place of a path.
     */
    public int getRawSign(String str) {
        int code = 0;
        if (str.equals(tingdun[0])) {
            code = 1;
        } else if (str.equals(tingdun[1])) {
            code = 2;
        } else if (str.equals(tingdun[2])) {
            code = 3;
        } else if (str.equals(tingdun[3])) {
            code = 4;
        } else if (str.equals(tingdun[4])) {
            code = 5;
        } else if (str.equals(tingdun[5])) {
            code = 6;
        } else if (str.equals(tingdun[6])) {
            code = 7;
        } else if (str.equals(tingdun[7])) {
            code = 8;
        } else if (str.equals(tingdun[8])) {
            code = 9;
        } else if (str.equals(tingdun[9])) {
            code = 10;
        }

        return code;
    }

    /**
     * Returns a letter from b to k for a pause marker and "" for anything else. The save loop uses
     * only the empty test.
     */
    public String Fuhao(String str) {
        String code = "";

        if (str.equals(tingdun[0])) {
            code = "b";
        } else if (str.equals(tingdun[1])) {
            code = "c";
        } else if (str.equals(tingdun[2])) {
            code = "d";
        } else if (str.equals(tingdun[3])) {
            code = "e";
        } else if (str.equals(tingdun[4])) {
            code = "f";
        } else if (str.equals(tingdun[5])) {
            code = "g";
        } else if (str.equals(tingdun[6])) {
            code = "h";
        } else if (str.equals(tingdun[7])) {
            code = "i";
        } else if (str.equals(tingdun[8])) {
            code = "j";
        } else if (str.equals(tingdun[9])) {
            code = "k";
        }

        return code;
    }

    public TTRewardVideoAd mttRewardVideoAd;
    public TTAdNative mTTAdNative;
    public boolean mHasShowDownloadActive = false;

    /**
     * Message 0 shows a loading spinner that back and outside taps can't dismiss; message 1 hides
     * it. loadAd and its callbacks post here.
     */
    private Handler adHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                adpd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条风格，风格为圆形，旋转的
                adpd.setCancelable(false);// 设置进度条是否可以按退回键取消
                adpd.setCanceledOnTouchOutside(false);// 设置点击进度对话框外的区域对话框不消失
                adpd.setMessage("正在加载中...");
                adpd.show();
            } else if (msg.what == 1) {
                if (adpd != null) {
                    adpd.dismiss();
                }
            }
        }
    };

    /**
     * Requests a reward video for codeId and shows it once it is cached. Closing the ad sets isAd,
     * which lets the next save click through.
     */
    public void loadAd(String codeId) {
        // The ad-free channel has no ad loader.
        if (utils.getPl(Bmob.getApplicationContext()) == 1) {
            return;
        }
        adHandler.sendEmptyMessage(0);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告唯一id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setUserID("user123")
                .setMediaExtra("media_extra")
                .setOrientation(1)
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                utils.setToast("加载失败,请重试！", context);
                adHandler.sendEmptyMessage(1);
            }

            @Override
            public void onRewardVideoCached() {
                adHandler.sendEmptyMessage(1);
                // Shows the ad stored by onRewardVideoAdLoad.
                mttRewardVideoAd.showRewardVideoAd(context);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        utils.setToast("等待30秒,然后点击右上角关闭广告！", context);
                    }
                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        // Grants one save, and the save click clears it again.
                        isAd = true;
                        utils.setToast("已完成观看，请点击保存语音！", context);
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                        utils.setToast("加载失败,请重试！", context);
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
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }
        });
    }


    /**
     * Holds one row's views, looked up once from item_more_voice.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public Button delete;
        public Button play;
        public LinearLayout linear;
        public TextView people;
        public EditText et;

        public MyViewHolder(View view) {
            super(view);
            linear = (LinearLayout) view.findViewById(R.id.linear);
            people = (TextView) view.findViewById(R.id.people);
            et = (EditText) view.findViewById(R.id.et);
            delete = (Button) view.findViewById(R.id.delete);
            play = (Button) view.findViewById(R.id.play);
        }
    }
}
