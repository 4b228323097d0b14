/*
 * Sends info-level log lines under one shared tag, which any caller can change.
 */
package com.evdador.textospeech;

import android.util.Log;

public class LogUtil {
    public static String TAG = "textospeech";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
