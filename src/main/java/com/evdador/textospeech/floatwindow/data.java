package com.evdador.textospeech.floatwindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback state shared by floatWindowActivity (its synthesizer listener) and the floating
 * control AVCallFloatView.
 */
public class data {
    //复制的文字按段落分开，逐段朗读
    public static List<String> listcc = new ArrayList<>();
    //下一段的序号
    public static int number = 0;
    //0 空闲或读完，1 正在朗读，2 暂停
    public static int state = 0;
    //为 true 时读完一段不再接着读下一段
    public static boolean isStop = false;
    public static boolean isHome = false;
    public static boolean isCheckPermission = false;
}
