package com.evdador.textospeech.web;

/**
 * Text handed to the reading screen in web mode (Constant.isWeb): MainActivity shows it instead of
 * the text kept from last time.
 */
public class webData {
    public static String content = "";
}
