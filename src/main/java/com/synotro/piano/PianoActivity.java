/*
 * Plays 21 piano notes from on-screen keys. For each key, onCreate gets a cached WAV from yinFile,
 * which builds it first if needed from a decaying sine at pinlv's frequency. It loads that WAV
 * into the SoundPool and keeps the id in sounds at the key's index. Each key's tag is that same
 * index, so onClick plays sounds[tag].
 */
package com.synotro.piano;

import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdador.textospeech.R;
import com.evdador.textospeech.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The piano: three rows of keys, low [1]..[7], middle 1..7 and high (1)..(7), each sounding its
 * note, under the chosen song pianoContant.music to play along. The notes are tones made here
 * once, kept as WAV files in the cache folder and played with a SoundPool.
 */
public class PianoActivity extends AppCompatActivity implements View.OnClickListener {
    //简谱 1..7 离 1 的半音数（C 大调）
    private static final int[] banyin = {0, 2, 4, 5, 7, 9, 11};
    public SoundPool soundPool;
    /**
     * One SoundPool id per key, stored at the same index as the key's tag.
     */
    private int[] sounds = new int[21];
    private TextView music;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piano);
        music = ((TextView) findViewById(R.id.music));
        music.setText(pianoContant.music);
        soundPool = new SoundPool.Builder().setMaxStreams(10).build();
        LinearLayout[] rows = {(LinearLayout) findViewById(R.id.di), (LinearLayout) findViewById(R.id.zhong),
                (LinearLayout) findViewById(R.id.gao)};
        for (int i = 0; i < 21; i++) {
            sounds[i] = soundPool.load(yinFile(i), 1);
            String n = String.valueOf(i % 7 + 1);
            Button key = new Button(this);
            // i / 7 picks the row and i % 7 + 1 the note. So i = 9 is middle "3" and i = 16 is
            // high "(3)", marked the way the built-in songs mark them.
            key.setText(i < 7 ? "[" + n + "]" : i < 14 ? n : "(" + n + ")");
            key.setMinWidth(0);
            key.setMinimumWidth(0);
            key.setPadding(0, 0, 0, 0);
            key.setTag(i);
            key.setOnClickListener(this);
            // Width 0 with weight 1 splits each row evenly among its seven keys; the zeroed
            // minimum widths and padding let the keys shrink to fit.
            rows[i / 7].addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public void onClick(View v) {
        soundPool.play(sounds[(Integer) v.getTag()], 1, 1, 1, 0, 1);
    }

    //第 i 个键的频率：0..6 低音，7..13 中音（中音 1 是 C4），14..20 高音
    static double pinlv(int i) {
        // Each octave (i / 7) adds 12 semitones to note 48, then the equal-temperament formula
        // uses A = 440 Hz at 69. i = 7 gives 60: 440 × 2^(-9/12) ≈ 261.6 Hz. i = 20 gives 48 + 24
        // + 11 = 83, about 987.8 Hz.
        return 440 * Math.pow(2, (48 + 12 * (i / 7) + banyin[i % 7] - 69) / 12.0);
    }

    //第 i 个键的音：一秒渐弱的正弦音，16kHz 16 位单声道 WAV，没有时才生成
    private String yinFile(int i) {
        File folder = new File(getCacheDir(), "piano");
        folder.mkdirs();
        File wav = new File(folder, i + ".wav");
        // A WAV left from an earlier run is reused. Only when it is absent is a PCM file written,
        // converted and then deleted.
        if (!wav.exists()) {
            File pcm = new File(folder, i + ".pcm");
            // Two bytes per sample and SAMPLE_RATE samples give one second of sound; each sample
            // is written low byte first.
            byte[] data = new byte[utils.SAMPLE_RATE * 2];
            for (int n = 0; n < utils.SAMPLE_RATE; n++) {
                double t = (double) n / utils.SAMPLE_RATE;
                // The peak of 20000 stays inside the short range, and exp(-4t) fades to about 2%
                // by the end of the second.
                short s = (short) (Math.sin(2 * Math.PI * pinlv(i) * t) * Math.exp(-4 * t) * 20000);
                data[2 * n] = (byte) s;
                data[2 * n + 1] = (byte) (s >> 8);
            }
            try {
                FileOutputStream out = new FileOutputStream(pcm);
                out.write(data);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            utils.PcmToWav(pcm.getPath(), wav.getPath());
            pcm.delete();
        }
        return wav.getPath();
    }

    public void goBack(View view){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
    }
}
