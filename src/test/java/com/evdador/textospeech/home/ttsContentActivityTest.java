/*
 * Tests the reading screen ttsContentActivity reached two ways: from a saved text record through
 * textContentActivity, and from content stored with ttsUtils.setTtsContent. The static flag
 * ttsConstant.isContent is cleared before each test, so each one starts from false whatever ran
 * before. Clicks and dialog steps are followed by draining the main looper, and waits poll a
 * condition under a time limit.
 */
package com.evdador.textospeech.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdador.textospeech.R;
import com.evdador.textospeech.text.textContentActivity;
import com.evdador.textospeech.txt.SettingDialog;
import com.evdador.textospeech.utils;
import com.example3.wenyu.WenBen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ttsContentActivityTest {

    @Before
    public void reset() {
        ttsConstant.isContent = false;
    }

    //文本记录交来的文字显示出来，播放、暂停、继续，读到结尾；文档页不设 isContent 也显示交来的文字
    @Test
    public void readHandedText() throws Exception {
        // The record is saved first so it has an id; textContentActivity gets that id and
        // isXinjian 1 in its intent.
        WenBen wb = new WenBen();
        wb.setName("问候");
        wb.setContent("你好，世界。");
        wb.setType(0);
        wb.setVaule("0");
        wb.save();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), textContentActivity.class)
                .putExtra("isXinjian", 1).putExtra("id", wb.getId());
        textContentActivity e = Robolectric.buildActivity(textContentActivity.class, open).setup().get();
        e.findViewById(R.id.speak).performClick();
        // The screen is built from the intent that speak recorded, so the text arrives the way it
        // does in the app.
        ttsContentActivity a = Robolectric.buildActivity(ttsContentActivity.class,
                shadowOf(e).getNextStartedActivity()).setup().get();
        assertEquals("你好，世界。", a.et.getText().toString());

        // Play, let 300 ms of real time pass and drain the looper, then press again to pause and
        // wait for playstatus 2; a third press continues until playstatus is back to 0 at the end
        // of the text.
        a.playView.performClick();
        Thread.sleep(300);
        idle();
        a.playView.performClick();
        waitFor(() -> a.playstatus == 2);
        a.playView.performClick();
        waitFor(() -> a.playstatus == 0);
        assertEquals(0, a.playstatus);

        // Here e serves only as a Context, and d is built with no intent.
        ttsUtils.setTtsContent("文档里的字", e);
        ttsContentActivity d = Robolectric.buildActivity(ttsContentActivity.class).setup().get();
        assertEquals("文档里的字", d.et.getText().toString());
        // Whitespace only counts as empty and gives the toast.
        d.et.setText(" \n");
        d.playView.performClick();
        assertEquals("请输入文字！", ShadowToast.getTextOfLatestToast());
    }

    //字号加减到上下限为止，背景、语速音量音调、主播：都用上，重开后还在
    @Test
    public void settingsApplyAndPersist() throws Exception {
        ttsUtils.setTtsContent("设置", RuntimeEnvironment.getApplication());
        ActivityController<ttsContentActivity> c = Robolectric.buildActivity(ttsContentActivity.class).setup();
        ttsContentActivity a = c.get();
        assertEquals(18f, a.et.getTextSize(), 0.01);
        SettingDialog s = settings(a);
        // Starting from 18, eight minus presses run past the lower limit and stop at 12; twenty
        // plus presses from 12 run past the upper limit and stop at 30, both in the dialog label
        // and in the editor.
        for (int i = 0; i < 8; i++) {
            click(s, R.id.tv_subtract);
        }
        assertEquals("12", ((TextView) s.findViewById(R.id.tv_size)).getText().toString());
        assertEquals(12f, a.et.getTextSize(), 0.01);
        for (int i = 0; i < 20; i++) {
            click(s, R.id.tv_add);
        }
        assertEquals("30", ((TextView) s.findViewById(R.id.tv_size)).getText().toString());
        assertEquals(30f, a.et.getTextSize(), 0.01);
        click(s, R.id.iv_bg_4);

        click(s, R.id.a);
        Dialog d = ShadowDialog.getLatestDialog();
        ((SeekBar) d.findViewById(R.id.linear).findViewWithTag("speed")).setProgress(9);
        click(d, R.id.close);
        click(s, R.id.b);
        d = ShadowDialog.getLatestDialog();
        // Child 6 of the anchor list is 小可; picking it stores anchor 6, which is checked after
        // reopening.
        TextView xiaoke = (TextView) ((android.view.ViewGroup) d.findViewById(R.id.linear)).getChildAt(6);
        assertEquals("小可", xiaoke.getText().toString());
        xiaoke.performClick();
        c.pause().stop().destroy();

        // A new activity built after destroy must come back with the font size, background and
        // anchor set above.
        a = Robolectric.buildActivity(ttsContentActivity.class).setup().get();
        assertEquals(30f, a.et.getTextSize(), 0.01);
        assertEquals(0xFF2B2B2B, ((ColorDrawable) a.bg.getBackground()).getColor());
        assertEquals("30", ((TextView) settings(a).findViewById(R.id.tv_size)).getText().toString());
        assertEquals(6, utils.getAnchor(a));
        a.playView.performClick();
        // Reads the player's private options field by reflection to see what playback passed to
        // it.
        Map<Integer, Object> options = ReflectionHelpers.getField(a.mTTSPlayer, "options");
        assertEquals("kiyo", options.get(2005));
        assertEquals(100, options.get(2001));
        a.stop(null);
    }

    /**
     * Opens the settings from the setting button and drains the looper so the dialog is shown
     * before it is fetched.
     */
    private static SettingDialog settings(Activity a) {
        a.findViewById(R.id.setting).performClick();
        idle();
        return (SettingDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The condition is checked before every wait, so an already true condition returns at once;
     * otherwise it sleeps 20 ms, drains the looper, and fails with timed out after 10 s.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }
}
