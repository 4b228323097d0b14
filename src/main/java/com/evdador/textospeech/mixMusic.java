/*
 * Runs as a fixed sequence of steps. onCreate opens the name dialog at once, and an accepted name
 * leads to format(). Picking a format starts a worker thread that builds mix.pcm with mix(), then
 * turns it into a WAV or an MP3 at the final path. The thread reports its result to mHandler,
 * which updates the screen on the main thread. voiceName is set by the name dialog and read by the
 * worker, so format() is only ever reached after a name has passed every check.
 */
package com.evdador.textospeech;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdador.textospeech.wzs.installDialog;
import com.example.ty.mp3encoder.jni.Mp3Encoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saving with background music ends here: the voice (Constant.mixPath + "hb.pcm") is mixed with
 * the music (Constant.musicPath, the app's PCM) played quieter and repeated or cut to the voice's
 * length. The name and the format (WAV or MP3) are asked as the editor asks them; the file goes
 * under Constant.homePath, Constant.content as its text, then the success screen opens.
 */
public class mixMusic extends AppCompatActivity {
    //背景音乐的音量，与朗读时播放的音量相同
    public static final float MUSIC_VOLUME = 0.2f;
    /**
     * Shown for the whole mix and encode, and closed only by mHandler.
     */
    public ProgressDialog pd;
    public String voiceName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mix_music);
        pd = new ProgressDialog(this);
        TextView musicName = (TextView) findViewById(R.id.musicName);
        musicName.setText("背景音乐：" + Constant.musicName);
        // Passes null because no view triggered it; the screen opens straight into the name
        // question.
        saveVoice(null);
    }

    //语音名称
    public void saveVoice(View view) {
        new installDialog(this, 0, R.style.dialog, new installDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int vaule, EditText et) {
                if (vaule == 0) {
                    dialog.dismiss();
                } else if (vaule == 1) {
                    // Spaces are stripped before any check, so "my voice" is saved as "myvoice".
                    String edStr = et.getText().toString().replaceAll(" ", "");
                    // Removing every punctuation character changes the string only if it had one:
                    // "a.b" becomes "ab", so the name is rejected.
                    if (!edStr.equals(edStr.replaceAll("\\p{P}", ""))) {
                        utils.setToast("名称不能有符号！", mixMusic.this);
                    } else if (edStr.equals("")) {
                        utils.setToast("名称不能为空！", mixMusic.this);
                    } else if (utils.isFileExist(Constant.homePath + edStr + ".wav", false) || utils.isFileExist(Constant.homePath + edStr + ".mp3", false)) {
                        utils.setToast("名称已存在，请重新填写！", mixMusic.this);
                    } else {
                        voiceName = edStr;
                        dialog.dismiss();
                        format();
                    }
                }
            }
        }).show();
    }

    //转换格式：2 WAV，3 MP3
    public void format() {
        new installDialog(this, 1, R.style.dialog, new installDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, final int vaule, EditText et) {
                // Any other code leaves the format dialog open.
                if (vaule == 2 || vaule == 3) {
                    dialog.dismiss();
                    utils.setProgressDialog("正在混音中...", pd);
                    new Thread() {
                        @Override
                        public void run() {
                            String mix = Constant.mixPath + "mix.pcm";
                            // vaule is final so the thread can read it; 2 gives ".wav" and 3 gives
                            // ".mp3".
                            String path = Constant.homePath + voiceName + (vaule == 2 ? ".wav" : ".mp3");
                            boolean ok = mix(Constant.mixPath + "hb.pcm", Constant.musicPath, mix);
                            if (ok && vaule == 2) {
                                utils.PcmToWav(mix, path);
                            } else if (ok) {
                                Mp3Encoder encoder = new Mp3Encoder();
                                // A negative result from init counts as failure, and then encode
                                // and destory are skipped.
                                ok = encoder.init(mix, 1, 16 * 14 * 1024, utils.SAMPLE_RATE, path) >= 0;
                                if (ok) {
                                    encoder.encode();
                                    encoder.destory();
                                }
                            }
                            // Registering the file, saving the text and emptying mixPath happen
                            // only after success, so on failure hb.pcm stays for another try.
                            if (ok) {
                                utils.updateVoice(mixMusic.this, path);
                                utils.saveTXT(Constant.txtPath + voiceName + ".txt", Constant.content);
                                utils.deleteFolderFiles(Constant.mixPath, mixMusic.this);
                            }
                            // The worker must not touch views, so the outcome goes through the
                            // Handler, which was created with the activity on the main thread.
                            mHandler.sendEmptyMessage(ok ? 0 : 1);
                        }
                    }.start();
                }
            }
        }).show();
    }

    //0 保存成功，1 失败
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is closed first, whatever the outcome.
            utils.disimissProgressDialog(pd);
            if (msg.what == 0) {
                startActivity(new Intent(mixMusic.this, success.class));
                // finish() keeps Back on the success screen from returning to the mixer.
                finish();
            } else {
                utils.setToast("混音失败！", mixMusic.this);
            }
        }
    };

    /**
     * Writes voice + music * MUSIC_VOLUME, sample by sample, for the voice's length: the music
     * starts over when it ends (none at all leaves the voice alone), and sums beyond 16 bits are
     * held at the limits.
     */
    public static boolean mix(String voicePath, String musicPath, String outPath) {
        // Two bytes per 16-bit sample; a missing or empty music file gives 0, and then the voice
        // is copied unchanged.
        long musicSamples = new File(musicPath).length() / 2;
        try {
            InputStream voice = new BufferedInputStream(new FileInputStream(voicePath));
            OutputStream out = new BufferedOutputStream(new FileOutputStream(outPath));
            InputStream music = null;
            // k starts equal to the music length, so the first voice sample opens the music
            // stream.
            long k = musicSamples;
            int lo, hi;
            // Reads little-endian byte pairs; a trailing odd byte of the voice is dropped.
            while ((lo = voice.read()) != -1 && (hi = voice.read()) != -1) {
                // The short cast restores the sign: lo 0x00 and hi 0xFF give -256.
                int sample = (short) (lo | hi << 8);
                if (musicSamples > 0) {
                    // When every music sample has been used, the stream is reopened at its start,
                    // so the music loops under long voices.
                    if (k == musicSamples) {
                        if (music != null) {
                            music.close();
                        }
                        music = new BufferedInputStream(new FileInputStream(musicPath));
                        k = 0;
                    }
                    // For example, a music sample of 10000 adds round(10000 * 0.2) = 2000 to the
                    // voice sample.
                    sample += Math.round((short) (music.read() | music.read() << 8) * MUSIC_VOLUME);
                    k++;
                }
                // For example, a voice sample of 30000 plus 6000 of music gives 36000, which is
                // held at 32767 rather than wrapping to a negative value.
                sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
                // The low byte is written first, keeping the little-endian layout of the input.
                out.write(sample & 0xff);
                out.write((sample >> 8) & 0xff);
            }
            voice.close();
            out.close();
            if (music != null) {
                music.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void goBack(View view) {
        finish();
    }
}
