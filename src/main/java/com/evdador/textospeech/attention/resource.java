package com.evdador.textospeech.attention;

/**
 * Groups of look-alike characters for the odd-character game: one round fills the grid with one
 * character of a group and hides another of the same group among them.
 */
public class resource {
    public static String[][] xiangshizi = {
            {"己", "已", "巳"},
            {"未", "末"},
            {"戊", "戌", "戍", "戎"},
            {"日", "曰"},
            {"土", "士"},
            {"人", "入", "八"},
            {"大", "太", "犬"},
            {"王", "玉", "主"},
            {"干", "千", "于"},
            {"天", "夭"},
            {"贝", "见"},
            {"鸟", "乌"},
            {"免", "兔"},
            {"刀", "力", "刃"},
            {"田", "由", "甲", "申"},
            {"折", "拆", "析"},
            {"候", "侯"},
            {"往", "住"},
            {"今", "令"},
            {"辨", "辩", "辫"},
            {"拔", "拨"},
            {"密", "蜜"},
            {"洒", "酒"},
            {"茶", "荼"},
            {"汩", "汨"},
            {"毫", "亳"},
            {"壶", "壸"},
            {"祟", "崇"},
            {"鸣", "呜"},
            {"徒", "徙"},
    };
}
