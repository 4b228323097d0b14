package com.evdador.textospeech.attention;

/**
 * The Schulte grid picked on shuerteHomeActivity: shuerteN cells in shuerteX columns.
 */
public class data {
    public static int shuerteN=16;
    public static int shuerteX=4;
}
