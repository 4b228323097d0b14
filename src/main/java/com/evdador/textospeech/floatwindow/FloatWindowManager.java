/*
 * A lazily created singleton keeps at most one floating control on screen. The isWindowDismiss
 * flag guards both directions: showWindow adds a view only when none is shown, and dismissWindow
 * removes one only when it is shown. The view is built with the application context, so it can
 * outlive the activity that asked for it.
 */
package com.evdador.textospeech.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Shows the floating play control (AVCallFloatView) over other apps, after the overlay
 * permission is granted.
 */
public class FloatWindowManager {
    private static volatile FloatWindowManager instance;

    private boolean isWindowDismiss = true;
    private WindowManager windowManager = null;
    private AVCallFloatView floatView = null;

    /**
     * Double-checked locking; the volatile field keeps a half-built instance from being seen by
     * another thread.
     */
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /** 没有悬浮窗权限时去设置页申请，有权限时显示悬浮窗 */
    public void applyOrShowFloatWindow(Activity context) {
        // On API 23 and above without the permission, this only opens the settings page for this
        // package. The window appears on a later call, once the permission is granted.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } else {
            showWindow(context.getApplicationContext());
        }
    }

    private void showWindow(Context context) {
        // 已经显示时不再添加第二个
        if (!isWindowDismiss) {
            return;
        }
        isWindowDismiss = false;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; older versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= 26) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        // 不抢其他应用的焦点和输入
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Anchors the control to the middle of the screen's end edge.
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        floatView = new AVCallFloatView(context);
        windowManager.addView(floatView, params);
    }

    public void dismissWindow() {
        if (isWindowDismiss) {
            return;
        }
        isWindowDismiss = true;
        if (windowManager != null && floatView != null) {
            // Removes the view synchronously. floatView is then cleared, so the next showWindow
            // builds a fresh view.
            windowManager.removeViewImmediate(floatView);
        }
        floatView = null;
    }
}
