/*
 * Holds one grid cell's number, read by shuerteAdapter for display and order checks.
 */
package com.evdador.textospeech.attention;

public class shuerteData {
    public int shuzi;

    public shuerteData(int shuzi) {
        this.shuzi = shuzi;
    }
    public void setShuzi(int shuzi) {
        this.shuzi = shuzi;
    }
    public int getShuzi() {
        return shuzi;
    }
}
