// Stand-in: replaces the Unisound speech synthesis engine (com.unisound.client.SpeechSynthesizer), which
// cannot be had here, nor can its voices. Written from the app's calls only. playText makes the audio
// from the text itself: a short voiced tone per character (pitch from voice, pitch option and the
// character; length from speed; loudness from volume), punctuation and spaces as short silences,
// 16-bit little-endian mono PCM at the sample-rate option. It speaks no words.
package com.unisound.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Options read: 2001 speed, 2002 pitch, 2003 volume (each 0..100, 50 when unset), 2004 sample
 * rate (16000 when unset), 2005 voice code. Any other option is only kept.
 *
 * Synthesis runs on the engine's own thread, one text at a time; a new playText or stop() ends the
 * text before it, silently. Listener events are posted to the main thread, and events of a text
 * that was ended before they were delivered are dropped.
 *
 * Without an audio source a text is "played": 2106 when it starts, then the audio's real duration
 * passes (System.nanoTime, time spent paused not counted), then 2111. pause() sends 2108 and
 * resume() 2109 while a text is playing.
 *
 * With an audio source the audio goes to it instead: openAudioOut(), writeData(chunk, chunk.length)
 * per chunk of at most 8192 bytes, closeAudioOut(), all on the engine thread, as fast as made, and
 * no listener event (nothing is played). stop() during that ends it without closeAudioOut().
 */
public class SpeechSynthesizer {

    private static final int CHUNK = 8192;
    /** Voice codes the app passes, and each voice's base pitch in Hz and extra ms per character. */
    private static final String[] voices = {"xiaofeng", "lingling", "xiaowen", "xuanxuan", "tiantian", "tangtang", "kiyo"};
    private static final int[] voiceHz = {120, 225, 205, 255, 235, 280, 190};
    private static final int[] voiceMs = {0, 10, 10, 10, 35, 20, -10};

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Object> options = new ConcurrentHashMap<Integer, Object>();
    private final Object lock = new Object();
    private final ThreadPoolExecutor engine;
    private volatile SpeechSynthesizerListener listener;
    private volatile IAudioSource audioSource;
    private Job current;

    public SpeechSynthesizer(Context context, String appKey, String secret) {
        engine = new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "tts-engine");
                        t.setDaemon(true);
                        return t;
                    }
                });
    }

    public int setOption(int key, Object value) {
        if (value == null) {
            options.remove(key);
        } else {
            options.put(key, value);
        }
        return 0;
    }

    public void setTTSListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int init(String config) {
        return 0;
    }

    public void setAudioSource(IAudioSource source) {
        this.audioSource = source;
    }

    public void playText(String text) {
        Job job = new Job(text == null ? "" : text, audioSource, optionString(2005, voices[0]),
                optionInt(2001, 50), optionInt(2002, 50), optionInt(2003, 50), optionInt(2004, 16000));
        synchronized (lock) {
            if (current != null) {
                current.cancelled = true;
            }
            current = job;
            lock.notifyAll();
        }
        engine.execute(job);
    }

    public void pause() {
        synchronized (lock) {
            Job j = current;
            if (j != null && j.started && !j.finished && !j.cancelled && !j.paused) {
                j.paused = true;
                j.pausedAt = System.nanoTime();
                post(j, 2108);
                lock.notifyAll();
            }
        }
    }

    public void resume() {
        synchronized (lock) {
            Job j = current;
            if (j != null && j.started && !j.finished && !j.cancelled && j.paused) {
                j.paused = false;
                j.pausedFor += System.nanoTime() - j.pausedAt;
                post(j, 2109);
                lock.notifyAll();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (current != null) {
                current.cancelled = true;
                current = null;
            }
            lock.notifyAll();
        }
    }

    /**
     * The audio for a text: 16-bit little-endian mono PCM. speed, pitch and volume are 0..100;
     * voice is one of the app's voice codes (any other name gets a pitch from the name).
     * Deterministic, and needs no Android Context or thread.
     */
    public static byte[] synthesize(String text, String voice, int speed, int pitch, int volume, int sampleRate) {
        if (sampleRate <= 0) {
            sampleRate = 16000;
        }
        int v = Arrays.asList(voices).indexOf(voice);
        double base = v >= 0 ? voiceHz[v] : 110 + Math.abs(String.valueOf(voice).hashCode() % 180);
        double charMs = 276 - 11 * clamp(speed) / 10.0 + (v >= 0 ? voiceMs[v] : 0);
        double hz = base * Math.pow(2, (clamp(pitch) - 50) / 100.0);
        double amp = 0.8 * 32767 * clamp(volume) / 100.0;

        // First the length, then the samples.
        int total = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            total += (int) (sampleRate * charLength(cp, charMs) / 1000);
        }
        byte[] pcm = new byte[total * 2];
        int pos = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            int n = (int) (sampleRate * charLength(cp, charMs) / 1000);
            if (isVoiced(cp)) {
                double f = hz * (1 + ((cp % 9) - 4) * 0.04);
                int sound = n * 85 / 100;                 // the rest is a gap before the next one
                int ramp = Math.max(1, sampleRate / 100);  // 10 ms in and out
                for (int k = 0; k < sound; k++) {
                    double env = Math.min(1, Math.min(k, sound - k) / (double) ramp);
                    double t = 2 * Math.PI * f * k / sampleRate;
                    double s = (Math.sin(t) + Math.sin(2 * t) / 2 + Math.sin(3 * t) / 3 + Math.sin(4 * t) / 4) / 2.08;
                    int val = (int) Math.round(amp * env * s);
                    pcm[2 * (pos + k)] = (byte) val;
                    pcm[2 * (pos + k) + 1] = (byte) (val >> 8);
                }
            }
            pos += n;
        }
        return pcm;
    }

    private static double charLength(int cp, double charMs) {
        if (Character.isWhitespace(cp) || Character.isSpaceChar(cp)) {
            return charMs / 4;
        } else if (!isVoiced(cp)) {
            return charMs / 2;
        } else if (cp < 128) {
            return charMs / 2;                             // Latin letters and digits are quicker
        }
        return charMs;
    }

    private static boolean isVoiced(int cp) {
        if (Character.isWhitespace(cp) || Character.isSpaceChar(cp)) {
            return false;
        }
        switch (Character.getType(cp)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
            case Character.CONTROL:
                return false;
            default:
                return true;
        }
    }

    private static int clamp(int x) {
        return Math.max(0, Math.min(100, x));
    }

    private int optionInt(int key, int def) {
        Object o = options.get(key);
        try {
            return o == null ? def : Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private String optionString(int key, String def) {
        Object o = options.get(key);
        return o == null ? def : String.valueOf(o);
    }

    private void post(final Job job, final int type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SpeechSynthesizerListener l = listener;
                if (!job.cancelled && l != null) {
                    l.onEvent(type);
                }
            }
        });
    }

    private class Job implements Runnable {
        final String text;
        final IAudioSource source;
        final String voice;
        final int speed, pitch, volume, sampleRate;
        volatile boolean cancelled, started, finished, paused;
        long pausedAt, pausedFor;

        Job(String text, IAudioSource source, String voice, int speed, int pitch, int volume, int sampleRate) {
            this.text = text;
            this.source = source;
            this.voice = voice;
            this.speed = speed;
            this.pitch = pitch;
            this.volume = volume;
            this.sampleRate = sampleRate > 0 ? sampleRate : 16000;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            byte[] pcm = synthesize(text, voice, speed, pitch, volume, sampleRate);
            if (source != null) {
                source.openAudioOut();
                for (int off = 0; off < pcm.length; off += CHUNK) {
                    if (cancelled) {
                        return;
                    }
                    byte[] chunk = Arrays.copyOfRange(pcm, off, Math.min(pcm.length, off + CHUNK));
                    source.writeData(chunk, chunk.length);
                }
                source.closeAudioOut();
                return;
            }
            long duration = (pcm.length / 2) * 1000000000L / sampleRate;
            synchronized (lock) {
                if (cancelled) {
                    return;
                }
                started = true;
                post(this, 2106);
                long start = System.nanoTime();
                while (!cancelled) {
                    long remaining = duration - (System.nanoTime() - start - pausedFor);
                    if (!paused && remaining <= 0) {
                        break;
                    }
                    try {
                        lock.wait(paused ? 0 : Math.max(1, remaining / 1000000));
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (cancelled) {
                    return;
                }
                finished = true;
                post(this, 2111);
            }
        }
    }
}
