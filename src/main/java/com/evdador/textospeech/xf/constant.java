/*
 * Mutable static fields shared by the screens and dialogs for labels, voice choice and flags.
 */
package com.evdador.textospeech.xf;

public class constant {
    public static String cancelTxt = "取消";

    public static String tts_etText = "";

    public static String zhuboText = "小燕";

    public static Boolean isYes = true;
}
