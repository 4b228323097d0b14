package com.evdador.textospeech.integral;

/**
 * Membership state. Only a completed purchase sets iskaitong.
 */
public class data {
    public static boolean iskaitong = false;
}
