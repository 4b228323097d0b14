/*
 * Holds the reading settings in the "config" preferences behind a single static instance.
 * createConfig must run before getInstance, which until then returns null, and each call to
 * createConfig replaces the instance. Getters fall back to fixed defaults when nothing is stored;
 * setters write with apply(), which does not wait for the disk.
 */
package com.evdador.textospeech.txt;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.evdador.textospeech.R;

/**
 * Reading settings of the text screen (font size, background, typeface), kept in preferences.
 * The Application creates it; screens and dialogs take it with getInstance().
 */
public class Config {
    private static Config config;
    private SharedPreferences sp;
    private Context context;

    private Config(Context context) {
        // Only the application context is kept, so the instance holds no activity.
        this.context = context.getApplicationContext();
        sp = this.context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static synchronized Config createConfig(Context context) {
        config = new Config(context);
        return config;
    }

    public static synchronized Config getInstance() {
        return config;
    }

    //字体大小(像素)
    public float getFontSize() {
        // The default is the minimum reading text size plus 6 pixels.
        return sp.getFloat("fontSize", context.getResources().getDimension(R.dimen.reading_min_text_size) + 6);
    }

    public void setFontSize(float fontSize) {
        sp.edit().putFloat("fontSize", fontSize).apply();
    }

    //背景 0..4
    public int getBookBgType() {
        return sp.getInt("bookBg", 0);
    }

    public void setBookBg(int type) {
        sp.edit().putInt("bookBg", type).apply();
    }

    public String getTypefaceName() {
        return sp.getString("typeface", "");
    }

    public void setTypeface(String typeface) {
        sp.edit().putString("typeface", typeface).apply();
    }

    //字体名称，如 "serif"、"monospace"；空为系统默认
    public Typeface getTypeface(String typeface) {
        if (typeface == null || typeface.equals("")) {
            return Typeface.DEFAULT;
        }
        // Any non-empty name goes to Typeface.create in the normal style.
        return Typeface.create(typeface, Typeface.NORMAL);
    }
}
