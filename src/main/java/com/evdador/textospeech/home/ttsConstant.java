package com.evdador.textospeech.home;

/**
 * Set when another screen hands text to the reading screens.
 */
public class ttsConstant {
    public static boolean isContent = false;
}
