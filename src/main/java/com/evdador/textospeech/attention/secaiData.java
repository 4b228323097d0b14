/*
 * Holds one tile of the colour grid: the '#'-prefixed hex string passed to Color.parseColor, plus
 * the flag that marks the single tile whose colour differs. The constructor sets both.
 */
package com.evdador.textospeech.attention;

public class secaiData {
    public int index;
    public String hex;
    public boolean iscolor;
    public secaiData(String name,boolean iscolor) {
        this.hex=name;
        this.iscolor=iscolor;
    }
    public void setHex(String name) {
        this.hex = name;
    }

    public String getHex() {
        return hex;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public boolean isColor() {
        return iscolor;
    }

    public int getIndex() {
        return index;
    }
    public boolean getIscolor() {
        return iscolor;
    }
}
