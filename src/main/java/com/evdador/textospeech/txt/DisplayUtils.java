/*
 * Converts dp to whole pixels by screen density: 10 dp at density 1.5 gives 15 px.
 */
package com.evdador.textospeech.txt;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtils {

    //dp 转成像素，四舍五入
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
