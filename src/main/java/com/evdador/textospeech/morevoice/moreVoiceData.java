/*
 * LitePal-stored row for one speaker in the dubbing list, holding the anchor name and its text;
 * LitePal fills in id when the row is saved or loaded.
 */
package com.evdador.textospeech.morevoice;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class moreVoiceData extends LitePalSupport implements Serializable {
    public String content;       //文字内容

    private int id;
    public String anchor;     //主播名字

    public void setContent(String content) {
        this.content = content;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getContent() {
        return content;
    }

    public String getAnchor() {
        return anchor;
    }

    public int getId() {
        return id;
    }
}
