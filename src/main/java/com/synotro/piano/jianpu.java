package com.synotro.piano;

/**
 * The built-in songs in numbered notation: title[i] is the name of content[i]. ( ) holds high
 * notes, [ ] low notes, a space is a pause, ‖ ends a part.
 */
public class jianpu {
    public static String[] title = {
            "小星星",
            "两只老虎",
            "欢乐颂",
            "茉莉花"
    };
    public static String[] content = {
            "1155665 4433221\n5544332 5544332‖\n1155665 4433221‖",
            "1231 1231 345 345\n565431 565431 2[5]1 2[5]1‖",
            "3345 5432 1123 322\n3345 5432 1123 211‖\n2231 23431 23432 12[5]\n3345 5432 1123 211‖",
            "335 6(1)(1)6 556 5\n335 6(1)(1)6 556 5‖\n5553 5 665\n323532 1121‖"
    };
}
