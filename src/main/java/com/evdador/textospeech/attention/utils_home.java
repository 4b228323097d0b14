/*
 * Each saved value is a getter and setter pair over an int key. A getter returns 1 when the key is
 * absent, so a new player starts at level 1 with a record of 1. A setter writes with apply(): the
 * file is written in the background, but the in-memory value changes at once, so a getter called
 * right after sees the new number. The revive counters and ActivityVaule are plain statics, so
 * they reset when the process restarts, unlike the saved levels.
 */
package com.evdador.textospeech.attention;

import android.content.SharedPreferences;

/**
 * What the attention games share: the current game (ActivityVaule), the revives left in each game,
 * the pass message, and the saved level and record. Each level and record has its own preferences
 * file (named by the caller) and is kept under the same key; all start at level 1.
 * Schulte grid 16/25/36/42/48/54: level x12..x17, record sjl1..sjl6. Odd colour: x9, jl2.
 * Odd character: x10, jl3.
 */
public class utils_home {
    //当前游戏："shuerte1" 舒尔特方格，"secai1" 找不同颜色，"ziti1" 找不同汉字
    public static String ActivityVaule="";
    //每关复活次数，过关、重来、退出时回到5
    public static int ziti1jh=5;
    public static int secai1jh=5;
    public static int shuerte1jh=5;
    //过关提示
    public static String c="恭喜你，挑战成功！";

    /**
     * Example: on a fresh install the file has no "x12", so this returns 1.
     */
    public static int getX12(SharedPreferences sp){
        return sp.getInt("x12",1);
    }
    /**
     * Stores n without checking it; a value of 0 or below is kept as given.
     */
    public static void setX12(int n,SharedPreferences sp){
        sp.edit().putInt("x12",n).apply();
    }

    public static int getX13(SharedPreferences sp){
        return sp.getInt("x13",1);
    }
    public static void setX13(int n,SharedPreferences sp){
        sp.edit().putInt("x13",n).apply();
    }

    public static int getX14(SharedPreferences sp){
        return sp.getInt("x14",1);
    }
    public static void setX14(int n,SharedPreferences sp){
        sp.edit().putInt("x14",n).apply();
    }

    public static int getX15(SharedPreferences sp){
        return sp.getInt("x15",1);
    }
    public static void setX15(int n,SharedPreferences sp){
        sp.edit().putInt("x15",n).apply();
    }

    public static int getX16(SharedPreferences sp){
        return sp.getInt("x16",1);
    }
    public static void setX16(int n,SharedPreferences sp){
        sp.edit().putInt("x16",n).apply();
    }

    public static int getX17(SharedPreferences sp){
        return sp.getInt("x17",1);
    }
    public static void setX17(int n,SharedPreferences sp){
        sp.edit().putInt("x17",n).apply();
    }

    /**
     * Records use their own keys and the same default as levels, so a game never played shows a
     * record of 1.
     */
    public static int getSjl1(SharedPreferences sp){
        return sp.getInt("sjl1",1);
    }
    public static void setSjl1(int n,SharedPreferences sp){
        sp.edit().putInt("sjl1",n).apply();
    }

    public static int getSjl2(SharedPreferences sp){
        return sp.getInt("sjl2",1);
    }
    public static void setSjl2(int n,SharedPreferences sp){
        sp.edit().putInt("sjl2",n).apply();
    }

    public static int getSjl3(SharedPreferences sp){
        return sp.getInt("sjl3",1);
    }
    public static void setSjl3(int n,SharedPreferences sp){
        sp.edit().putInt("sjl3",n).apply();
    }

    public static int getSjl4(SharedPreferences sp){
        return sp.getInt("sjl4",1);
    }
    public static void setSjl4(int n,SharedPreferences sp){
        sp.edit().putInt("sjl4",n).apply();
    }

    public static int getSjl5(SharedPreferences sp){
        return sp.getInt("sjl5",1);
    }
    public static void setSjl5(int n,SharedPreferences sp){
        sp.edit().putInt("sjl5",n).apply();
    }

    public static int getSjl6(SharedPreferences sp){
        return sp.getInt("sjl6",1);
    }
    public static void setSjl6(int n,SharedPreferences sp){
        sp.edit().putInt("sjl6",n).apply();
    }

    /**
     * colorActivity passes the file named "x9", so the file name and the key are the same string.
     */
    public static int getX9(SharedPreferences sp){
        return sp.getInt("x9",1);
    }
    public static void setX9(int n,SharedPreferences sp){
        sp.edit().putInt("x9",n).apply();
    }

    /**
     * colorActivity reads this from the "jl2" file, where it is the odd-colour record.
     */
    public static int getjl2(SharedPreferences sp){
        return sp.getInt("jl2",1);
    }
    public static void setjl2(int n,SharedPreferences sp){
        sp.edit().putInt("jl2",n).apply();
    }

    /**
     * hanziActivity passes the file named "x10".
     */
    public static int getX10(SharedPreferences sp){
        return sp.getInt("x10",1);
    }
    public static void setX10(int n,SharedPreferences sp){
        sp.edit().putInt("x10",n).apply();
    }

    /**
     * hanziActivity reads this from the "jl3" file, where it is the odd-character record.
     */
    public static int getjl3(SharedPreferences sp){
        return sp.getInt("jl3",1);
    }
    public static void setjl3(int n,SharedPreferences sp){
        sp.edit().putInt("jl3",n).apply();
    }
}
