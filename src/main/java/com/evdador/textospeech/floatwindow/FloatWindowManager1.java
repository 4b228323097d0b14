package com.evdador.textospeech.floatwindow;

/**
 * The second float window manager. The screen only asks it to remove its window when the
 * reading session ends; this app never shows a second window, so there is nothing to remove.
 */
public class FloatWindowManager1 {
    private static volatile FloatWindowManager1 instance;

    public static FloatWindowManager1 getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager1.class) {
                if (instance == null) {
                    instance = new FloatWindowManager1();
                }
            }
        }
        return instance;
    }

    public void dismissWindow() {
    }
}
