/*
 * Drives the floating reading window through Robolectric: it builds floatWindowActivity, presses
 * its buttons by their text, puts text on the clipboard and then watches the AVCallFloatView
 * attached to the window manager. The assertions read static state of the code under test,
 * AVCallFloatView.play and the data fields number, state and listcc, and nothing here resets that
 * state between tests. Waiting works by draining the main looper between short real sleeps, so
 * posted callbacks get to run, and every wait has a time limit.
 */
package com.evdador.textospeech.floatwindow;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.utils;
import com.evdador.textospeech.wzs.SelectDialog;
import com.unisound.client.SpeechSynthesizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class floatWindowActivityTest {
    /**
     * Robolectric's application, fetched again before each test and used to grant permissions and
     * store settings.
     */
    Application app;

    @Before
    public void grant() {
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted through the shadow application before any activity is built
        // in a test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Runs before every test, so each test starts with the same stored value 10.
        utils.setSpeed(10, app);
    }

    //无悬浮窗权限时去申请；有权限时显示悬浮窗；复制的三段读到底按钮回到“播放”；暂停、继续；回到页面或离开页面都关闭悬浮窗并停止
    @Test
    public void floatReading() throws Exception {
        ActivityController<floatWindowActivity> c = Robolectric.buildActivity(floatWindowActivity.class).setup();
        floatWindowActivity a = c.get();
        // Overlay permission is turned off only after setup, so the first click takes the
        // no-permission path: the started intent must be the overlay settings action and no float
        // view is attached.
        ShadowSettings.setCanDrawOverlays(false);
        click(a.getWindow().getDecorView(), "打开悬浮窗");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());
        assertNull(floatView());

        ShadowSettings.setCanDrawOverlays(true);
        // Pausing and resuming stands for coming back to the page after the permission was given.
        c.pause().resume();
        click(a.getWindow().getDecorView(), "打开悬浮窗");
        AVCallFloatView v = floatView();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) v.getLayoutParams()).type);

        copy("第一段\n第二段\n第三段");
        AVCallFloatView.play.performClick();
        assertEquals("暂停", AVCallFloatView.play.getText().toString());
        waitFor(1);
        AVCallFloatView.play.performClick();
        waitFor(2);
        assertEquals("继续", AVCallFloatView.play.getText().toString());
        // The paragraph index is captured while paused; after 800 ms of looper time it must be
        // unchanged and state must be 2, the value the test pairs with the label 继续.
        int number = data.number;
        run(800);
        assertEquals(number, data.number);
        assertEquals(2, data.state);
        AVCallFloatView.play.performClick();
        waitFor(1);
        assertEquals("暂停", AVCallFloatView.play.getText().toString());
        // Reading three paragraphs to the end takes real time, so the label is polled for up to 20
        // s, draining the looper every 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!"播放".contentEquals(AVCallFloatView.play.getText()) && System.currentTimeMillis() < end) {
            run(20);
        }
        assertEquals("播放", AVCallFloatView.play.getText().toString());
        // After the end, number equals the paragraph count of the copied text, 3, and state is
        // back to 0, the value paired with 播放.
        assertEquals(3, data.number);
        assertEquals(0, data.state);

        AVCallFloatView.play.performClick();
        waitFor(1);
        // Leaving and returning while playing must remove the float view and stop; after 1.5 s
        // number is still 1, so the index did not advance.
        c.pause().resume();
        assertNull(floatView());
        assertEquals(0, data.state);
        run(1500);
        assertEquals(1, data.number);
        assertEquals(0, data.state);

        click(a.getWindow().getDecorView(), "打开悬浮窗");
        AVCallFloatView.play.performClick();
        waitFor(1);
        // Leaving through 返回 and then destroying the activity must also take the float view down.
        click(a.getWindow().getDecorView(), "返回");
        c.pause().stop().destroy();
        run(1500);
        assertNull(floatView());
    }

    //分段跳过空行并去掉首尾空白；没复制文字只提示；朗读用页面上选的主播和语速音量音调；新启动时主播框标出存着的主播
    @Test
    public void paragraphsAndSettings() {
        // Stored anchor 2 is what the dialog must mark: the loop below expects 小雯 to be the only
        // option in colorApp, with each option's text as the failure message.
        utils.setAnchor(2, app);
        Constant.fyr = 0;
        ActivityController<floatWindowActivity> c = Robolectric.buildActivity(floatWindowActivity.class).setup();
        floatWindowActivity a = c.get();
        ShadowSettings.setCanDrawOverlays(true);
        click(a.getWindow().getDecorView(), "选择主播");
        Dialog d = ShadowDialog.getLatestDialog();
        LinearLayout voices = ((SelectDialog) d).linear;
        for (int i = 0; i < voices.getChildCount(); i++) {
            TextView option = (TextView) voices.getChildAt(i);
            assertEquals(option.getText().toString(), "小雯".contentEquals(option.getText()),
                    option.getCurrentTextColor() == app.getResources().getColor(R.color.colorApp));
        }
        click(d.getWindow().getDecorView(), "小雯");
        d.dismiss();
        click(a.getWindow().getDecorView(), "语速、音量、音调");
        List<SeekBar> bars = new ArrayList<>();
        // Bars are collected depth-first from the dialog, so indexes 0, 1 and 2 follow layout
        // order.
        seekBars(ShadowDialog.getLatestDialog().getWindow().getDecorView(), bars);
        // The values asserted below equal progress times ten plus ten: 2 gives 30, 7 gives 80, 4
        // gives 50.
        bars.get(0).setProgress(2);
        bars.get(1).setProgress(7);
        bars.get(2).setProgress(4);
        ShadowDialog.getLatestDialog().dismiss();
        click(a.getWindow().getDecorView(), "打开悬浮窗");

        final Map<Integer, Object> options = new HashMap<>();
        final List<String> played = new ArrayList<>();
        // Replacing the static player after the float window is open makes the next playback
        // record its options and texts instead of sounding; setOption returns 0 for every call.
        floatWindowActivity.mTTSPlayer = new SpeechSynthesizer(a, "", "") {
            @Override
            public int setOption(int key, Object value) {
                options.put(key, value);
                return 0;
            }

            @Override
            public void playText(String text) {
                played.add(text);
            }
        };
        // Only blank lines: no paragraph survives, so the toast shows and nothing is played.
        copy(" \n\n");
        AVCallFloatView.play.performClick();
        assertEquals("请先复制要朗读的文字", ShadowToast.getTextOfLatestToast());
        assertTrue(played.isEmpty());

        // Spaces, a tab, a \r\n and empty lines mixed in: once trimmed and with blank lines
        // dropped three paragraphs remain, only the first has reached playText, and number is 1.
        copy("  甲段 \r\n\n \t\n乙段\n\n丙段");
        AVCallFloatView.play.performClick();
        assertEquals(Arrays.asList("甲段", "乙段", "丙段"), data.listcc);
        assertEquals(Arrays.asList("甲段"), played);
        assertEquals(1, data.number);
        assertEquals("xiaowen", options.get(2005));
        assertEquals(30, options.get(2001));
        assertEquals(80, options.get(2003));
        assertEquals(50, options.get(2002));
        c.pause().resume().pause().stop().destroy();
    }

    /**
     * Searches the views held by Robolectric's window manager shadow and returns the first
     * AVCallFloatView, or null when none is attached.
     */
    private static AVCallFloatView floatView() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof AVCallFloatView) {
                return (AVCallFloatView) v;
            }
        }
        return null;
    }

    private static void copy(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
    }

    /**
     * Polls data.state for up to 5 s in 10 ms passes; the final assertion makes a timeout fail
     * with the actual state in its message.
     */
    private static void waitFor(int state) {
        long end = System.currentTimeMillis() + 5000;
        while (data.state != state && System.currentTimeMillis() < end) {
            run(10);
        }
        assertEquals(state, data.state);
    }

    /**
     * Do-while, so even run(0) drains the main looper once; each pass idles the looper and then
     * sleeps 10 ms of real time until ms has passed, and an interrupt is rethrown unchecked so
     * callers need no throws clause.
     */
    private static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Depth-first collection of every SeekBar under v, in child order.
     */
    private static void seekBars(View v, List<SeekBar> out) {
        if (v instanceof SeekBar) {
            out.add((SeekBar) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                seekBars(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose text equals text exactly;
     * it returns that view's performClick result without searching further, and false when no view
     * matches.
     */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
