package com.evdador.textospeech.home;

import android.content.Context;

/**
 * Keeps the text that another screen hands to the reading screens (ttsContentActivity, TTS).
 */
public class ttsUtils {
    public static void setTtsContent(String content, Context context) {
        context.getSharedPreferences("tts", Context.MODE_PRIVATE).edit().putString("content", content).apply();
    }

    public static String getTtsContent(Context context) {
        return context.getSharedPreferences("tts", Context.MODE_PRIVATE).getString("content", "");
    }
}
