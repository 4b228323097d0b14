package com.evdador.textospeech.web;

// SKELETON: compile-only placeholder, replaced by the area that owns it.
public class webData {
    public static String content = "";
}
