/*
 * Holds the app's shared mutable statics, mostly flags, names and paths that start empty or false.
 * homePath is built once, when the class first loads, from the external storage root plus name,
 * and txtPath, pcmPath and mixPath are built on top of it. Each path ends with "/", so callers can
 * append a file name directly. Later changes to name do not rebuild any path.
 */
package com.evdador.textospeech;

import android.os.Environment;

/**
 * Process-wide values shared by the screens. They last until the process ends.
 */
public class Constant {
    //应用文件夹名称
    public static String name = "1免费文字转语音";
    //保存语音的文件夹
    public static String homePath = Environment.getExternalStorageDirectory() + "/" + name + "/";
    //语音对应的文本
    public static String txtPath = homePath + "txt/";
    //合成中的分段pcm
    public static String pcmPath = homePath + "pcm/";
    //合并与混音的pcm
    public static String mixPath = homePath + "mix/";

    //广告位
    public static String[] ad_array = {"945000001", "945000002", "945000003", "945000004", "945000005"};
    public static String[] ad_array1 = {"945000006"};
    /**
     * Kept as a string; it starts as "0".
     */
    public static String adType = "0";
    public static boolean hideAd = false;
    public static boolean guanad = false;
    public static boolean hideWeb = false;

    //当前页面
    public static String activityType = "";
    public static int kou = 0;
    //当前主播
    public static int fyr = 0;

    public static boolean isWeb = false;
    public static boolean isClickSpeek = false;
    /**
     * Starts empty, like the other string fields below, until a screen stores a value.
     */
    public static String wordContent = "";
    //文本记录是否从朗读页打开
    public static boolean isStartMain = true;
    public static boolean isWenjianjia = false;
    public static String wenjianjiaFolder = "";
    public static boolean isYC = false;

    //背景音乐
    public static boolean isMusic = false;
    public static String musicName = "";
    public static String musicPath = "";
    //待混音语音的文字
    public static String content = "";

    //本地语音
    public static String voiceName = "";
    public static String voicePath = "";
}
