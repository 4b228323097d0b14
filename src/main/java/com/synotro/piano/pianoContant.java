package com.synotro.piano;

/**
 * What the piano screens hand each other: title and content of the song opened in zjjp, and the
 * chosen song (musicName, music) that the piano home and the piano show.
 */
public class pianoContant {
    //选中的简谱名称，钢琴首页显示
    public static String musicName = "";
    //打开的简谱
    public static String title = "";
    public static String content = "";
    //选中的简谱，空格和换行已换成全角空格，弹琴页显示
    public static String music = "";
}
