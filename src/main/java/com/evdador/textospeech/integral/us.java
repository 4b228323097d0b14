package com.evdador.textospeech.integral;

import android.content.SharedPreferences;

/**
 * Saves left for a non-member, kept in the "number" preferences. It starts at 0.
 */
public class us {
    public static int getSharedPreferencesNumber(SharedPreferences sharedPreferences) {
        return sharedPreferences.getInt("number", 0);
    }

    public static void setSharedPreferencesNumber(int number, SharedPreferences sharedPreferences) {
        sharedPreferences.edit().putInt("number", number).apply();
    }
}
