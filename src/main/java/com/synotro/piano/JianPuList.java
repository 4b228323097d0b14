/*
 * Holds one user-written song as a LitePal row: a title and its note text. id has a getter but no
 * setter, so code here never assigns it.
 */
package com.synotro.piano;

import org.litepal.crud.LitePalSupport;

/**
 * One song the user wrote, stored as a LitePal row.
 */
public class JianPuList extends LitePalSupport {
    private int id;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
