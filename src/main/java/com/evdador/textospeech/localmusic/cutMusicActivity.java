/*
 * Reuses the parent's scan and decode, but overrides pcmPath to decode into source.pcm and
 * overrides decoded to report success without copying the MP3. done then sizes two seek bars in
 * whole seconds from the PCM file's length. cut copies the byte range between the two positions
 * into music.pcm on a worker thread and encodes it to music.mp3. It then posts the outcome to
 * cutHandler, which on the main thread sets the Constant music fields and closes the screen.
 */
package com.evdador.textospeech.localmusic;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.utils;
import com.example.ty.mp3encoder.jni.Mp3Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lists the music as localMusicActivity does; the picked file is decoded into
 * Constant.mixPath + "source.pcm", then a start and an end (whole seconds) are chosen and the piece
 * between them becomes the background music: music.pcm, and music.mp3 beside it for playing.
 */
public class cutMusicActivity extends localMusicActivity {
    public LinearLayout cutView;
    public TextView cutName, startText, endText;
    public SeekBar startSeek, endSeek;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cut_music;
    }

    @Override
    public String pcmPath() {
        return Constant.mixPath + "source.pcm";
    }

    /**
     * No copy of the source MP3 is needed, because cut writes its own music.mp3 from the piece.
     */
    @Override
    public boolean decoded() {
        return true;
    }

    //解码完成：选开始和结束
    @Override
    public void done() {
        // Two bytes per mono sample: at 16000 Hz a 3,200,000-byte file gives 3,200,000 / 32,000 =
        // 100 seconds, and integer division drops any partial last second.
        int seconds = (int) (new File(pcmPath()).length() / (utils.SAMPLE_RATE * 2));
        cutView = (LinearLayout) findViewById(R.id.cutView);
        cutName = (TextView) findViewById(R.id.cutName);
        startText = (TextView) findViewById(R.id.startText);
        endText = (TextView) findViewById(R.id.endText);
        startSeek = (SeekBar) findViewById(R.id.startSeek);
        endSeek = (SeekBar) findViewById(R.id.endSeek);
        cutName.setText(mp3Name);
        startSeek.setOnSeekBarChangeListener(listener);
        endSeek.setOnSeekBarChangeListener(listener);
        startSeek.setMax(seconds);
        endSeek.setMax(seconds);
        startSeek.setProgress(0);
        // End starts at the maximum, so the default selection is the whole file.
        endSeek.setProgress(seconds);
        startText.setText("开始：" + time(0));
        endText.setText("结束：" + time(seconds));
        mRecyclerView.setVisibility(View.GONE);
        cutView.setVisibility(View.VISIBLE);
    }

    public SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // One listener serves both bars and tells them apart by identity.
            if (seekBar == startSeek) {
                startText.setText("开始：" + time(progress));
            } else {
                endText.setText("结束：" + time(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    //剪切：开始到结束之间的 pcm 成为 music.pcm，并编码出 music.mp3
    public void cut(View view) {
        final int start = startSeek.getProgress();
        final int end = endSeek.getProgress();
        // A zero-length or reversed range is refused before any dialog or thread starts.
        if (end <= start) {
            utils.setToast("结束时间要大于开始时间！", this);
            return;
        }
        utils.setProgressDialog("正在剪切...", pd);
        new Thread() {
            @Override
            public void run() {
                long length = new File(pcmPath()).length();
                // Seconds become byte offsets as seconds × rate × 2; for example, a 10 s start at
                // 16000 Hz skips 320,000 bytes.
                long from = (long) start * utils.SAMPLE_RATE * 2;
                // With the end bar at its maximum the copy runs to the real end of the file, so
                // the fraction of a second that done's division dropped is kept.
                long to = end == endSeek.getMax() ? length : (long) end * utils.SAMPLE_RATE * 2;
                boolean ok = false;
                try {
                    InputStream in = new FileInputStream(pcmPath());
                    OutputStream out = new FileOutputStream(Constant.mixPath + "music.pcm");
                    in.skip(from);
                    byte[] buffer = new byte[8192];
                    long left = to - from;
                    int len;
                    // Each read is capped at the bytes still owed, so the copy stops exactly at
                    // to, or earlier if the file runs out.
                    while (left > 0 && (len = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                        out.write(buffer, 0, len);
                        left -= len;
                    }
                    in.close();
                    out.close();
                    Mp3Encoder mp3Encoder = new Mp3Encoder();
                    // A negative init result leaves ok false, so the handler reports failure even
                    // though music.pcm has already been written.
                    if (mp3Encoder.init(Constant.mixPath + "music.pcm", 1, 16 * 14 * 1024, utils.SAMPLE_RATE, Constant.mixPath + "music.mp3") >= 0) {
                        mp3Encoder.encode();
                        mp3Encoder.destory();
                        ok = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The start and end seconds travel in arg1 and arg2, so the handler can label the
                // piece without reading the seek bars.
                cutHandler.obtainMessage(ok ? 0 : 1, start, end).sendToTarget();
            }
        }.start();
    }

    //0 剪切完成，1 失败
    public Handler cutHandler = new Handler() {
        public void handleMessage(Message msg) {
            utils.disimissProgressDialog(pd);
            if (msg.what == 0) {
                Constant.isMusic = true;
                // For example, song.mp3 cut from 70 to 95 seconds is named "song.mp3 01:10-01:35".
                Constant.musicName = mp3Name + " " + time(msg.arg1) + "-" + time(msg.arg2);
                Constant.musicPath = Constant.mixPath + "music.pcm";
                finish();
            } else {
                utils.setToast("剪切失败！", cutMusicActivity.this);
            }
        }
    };
}
