package com.example3.wenyu;

import org.litepal.crud.LitePalSupport;

/**
 * One text record, stored as a LitePal row. type 0 is a text and 1 a folder; vaule "0" lies at
 * the top level and "1" inside the folder whose id is in folder.
 */
public class WenBen extends LitePalSupport {
    private int id;
    private String name;
    private String content;
    private String date;
    private int type;
    private String vaule;
    private String folder;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVaule(String vaule) {
        this.vaule = vaule;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
}
