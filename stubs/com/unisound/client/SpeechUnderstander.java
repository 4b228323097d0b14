// Stand-in: replaces the Unisound speech recognition engine (com.unisound.client.SpeechUnderstander),
// which cannot be had here, nor can a microphone or the recognition service. Written from the app's calls
// only. What is "said" comes from a UTF-8 text file named by the system property unisound.asr.input,
// one utterance per line; each start() hears the next line.
package com.unisound.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * start() runs one listening session on its own thread; its events reach the listener on the main
 * thread, in this order:
 * <ul>
 * <li>with a line to hear: onEvent 1101 (recording device open); about 100 ms later 1104 (speech
 * start) and 1122 (volume changed; getOption(1045) then gives the volume, an Integer 0..100);
 * 100 ms later onResult 1201 {"net_asr":[{"result_type":"change","recognition_result":"<first half>"}]};
 * 100 ms later onResult 1201 {"net_asr":[{"result_type":"full","recognition_result":"<line>"}]},
 * then onEvent 1103 (speech end), 1102 (recording stopped), 1119 (recognition ended).</li>
 * <li>with nothing to hear (property unset, file missing, lines used up, or a blank line): 1101,
 * then after the time set as option 0 in ms (3000 when unset) 1102 and 1119, and no result.</li>
 * </ul>
 * stop(), or a new start(), ends the running session silently; its events not yet delivered are
 * dropped. Options are kept (1004, the language, included) and do not change what is heard.
 * The next line to hear is counted across instances and starts again at the first line whenever
 * the property names another file.
 */
public class SpeechUnderstander {

    public static final String INPUT_PROPERTY = "unisound.asr.input";

    private static String inputPath;
    private static int nextLine;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Object> options = new ConcurrentHashMap<Integer, Object>();
    private volatile SpeechUnderstanderListener listener;
    private Session current;

    public SpeechUnderstander(Context context, String appKey, String secret) {
    }

    public int setOption(int key, Object value) {
        if (value == null) {
            options.remove(key);
        } else {
            options.put(key, value);
        }
        return 0;
    }

    public Object getOption(int key) {
        Object o = options.get(key);
        if (o == null && key == 1045) {
            return 0;
        }
        return o;
    }

    public void setListener(SpeechUnderstanderListener listener) {
        this.listener = listener;
    }

    public int init(String config) {
        return 0;
    }

    public synchronized void start() {
        if (current != null) {
            current.end();
        }
        current = new Session(nextUtterance());
        Thread t = new Thread(current, "asr-session");
        t.setDaemon(true);
        t.start();
    }

    public synchronized void stop() {
        if (current != null) {
            current.end();
            current = null;
        }
    }

    /** The next line of the input file, or null when there is none. */
    private static synchronized String nextUtterance() {
        String path = System.getProperty(INPUT_PROPERTY);
        if (path == null) {
            return null;
        }
        if (!path.equals(inputPath)) {
            inputPath = path;
            nextLine = 0;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            return nextLine < lines.size() ? lines.get(nextLine++) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private class Session implements Runnable {
        final String said;
        volatile boolean ended;

        Session(String said) {
            this.said = said == null || said.trim().isEmpty() ? null : said.trim();
        }

        synchronized void end() {
            ended = true;
            notifyAll();
        }

        /** Waits ms of real time; false when the session was ended meanwhile. */
        synchronized boolean pause(long ms) {
            long until = System.nanoTime() + ms * 1000000L;
            long left;
            while (!ended && (left = until - System.nanoTime()) > 0) {
                try {
                    wait(Math.max(1, left / 1000000L));
                } catch (InterruptedException e) {
                    return false;
                }
            }
            return !ended;
        }

        @Override
        public void run() {
            event(1101);
            if (said == null) {
                Object wait = options.get(0);
                long ms = 3000;
                try {
                    ms = wait == null ? ms : Long.parseLong(String.valueOf(wait).trim());
                } catch (NumberFormatException e) {
                    // keeps 3000
                }
                if (!pause(ms)) {
                    return;
                }
                event(1102);
                event(1119);
                return;
            }
            if (!pause(100)) {
                return;
            }
            event(1104);
            int sum = 0;
            for (int i = 0; i < said.length(); i++) {
                sum += said.charAt(i);
            }
            options.put(1045, 30 + sum % 60);
            event(1122);
            if (!pause(100)) {
                return;
            }
            int cut = said.offsetByCodePoints(0, Math.max(1, said.codePointCount(0, said.length()) / 2));
            result("change", said.substring(0, cut));
            if (!pause(100)) {
                return;
            }
            result("full", said);
            event(1103);
            event(1102);
            event(1119);
        }

        private void event(final int type) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SpeechUnderstanderListener l = listener;
                    if (!ended && l != null) {
                        l.onEvent(type, 0);
                    }
                }
            });
        }

        private void result(String type, String text) {
            final String json;
            try {
                json = new JSONObject().put("net_asr", new JSONArray().put(new JSONObject()
                        .put("result_type", type).put("recognition_result", text))).toString();
            } catch (JSONException e) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SpeechUnderstanderListener l = listener;
                    if (!ended && l != null) {
                        l.onResult(1201, json);
                    }
                }
            });
        }
    }
}
