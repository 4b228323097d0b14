/*
 * Checks the home screen as the launcher starts it. Every clickable TextView on it, in layout
 * order, must open one screen in a fixed order. The permission request made at start must also let
 * the reading editor play. Most clicks are checked through the intents Robolectric records,
 * without running the opened screens. Only the editor is built from its recorded intent and played
 * for real.
 */
package com.evdador.textospeech.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdador.textospeech.Constant;
import com.evdador.textospeech.attention.colorActivity;
import com.evdador.textospeech.attention.hanziActivity;
import com.evdador.textospeech.attention.shuerteHomeActivity;
import com.evdador.textospeech.floatwindow.floatWindowActivity;
import com.evdador.textospeech.link.lianjie;
import com.evdador.textospeech.localvoice.localVoiceActivity;
import com.evdador.textospeech.localword.wordScanActivity;
import com.evdador.textospeech.morevoice.moreVoiceActivity;
import com.evdador.textospeech.text.textActivity;
import com.evdador.textospeech.vtt.voiceToTextActivity;
import com.evdador.textospeech.wzs.MainActivity;
import com.synotro.piano.PianoHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class homeActivityTest {

    //启动器打开首页，首页每一项打开它的页面；从首页进文本记录时朗读进入朗读页
    @Test
    public void launcherOpensEveryScreen() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // getLaunchIntentForPackage resolves the launcher entry from the manifest, so this also
        // checks that the entry names homeActivity.
        assertEquals(homeActivity.class.getName(), launcher.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(homeActivity.class, launcher).setup().get();
        List<TextView> entries = new ArrayList<>();
        collect(home.getWindow().getDecorView(), entries);
        // The order must match the depth-first order in which collect finds the entries; index 0
        // is the editor entry the other test clicks.
        Class<?>[] screens = {MainActivity.class, textActivity.class, localVoiceActivity.class, wordScanActivity.class,
                moreVoiceActivity.class, floatWindowActivity.class, voiceToTextActivity.class, lianjie.class,
                shuerteHomeActivity.class, colorActivity.class, hanziActivity.class, PianoHomeActivity.class};
        // The counts must match, so an added or removed entry fails here before any click.
        assertEquals(screens.length, entries.size());
        for (int i = 0; i < screens.length; i++) {
            // The static flag is cleared before every click, so the check below sees only what the
            // textActivity entry set.
            Constant.isStartMain = false;
            assertTrue(entries.get(i).performClick());
            // getNextStartedActivity consumes the recorded intent, so each pass reads the one its
            // own click started.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            if (screens[i] == textActivity.class) {
                assertTrue(Constant.isStartMain);
            }
        }
    }

    //启动时申请朗读页要的权限；允许后朗读页打开、关上、再打开，仍能朗读
    @Test
    public void startAsksPermissionsForTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // All three are denied first so homeActivity has to ask, and the request must list them in
        // this order.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(homeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        List<TextView> entries = new ArrayList<>();
        collect(home.getWindow().getDecorView(), entries);
        MainActivity editor = null;
        // Visit 0 opens the editor and runs it through destroy; visit 1 opens it from a fresh
        // click and keeps it, so editor ends as the second instance.
        for (int visit = 0; visit < 2; visit++) {
            entries.get(0).performClick();
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup();
            if (visit == 0) {
                c.pause().stop().destroy();
            }
            editor = c.get();
        }
        editor.et.setText("你好");
        editor.playView.performClick();
        // Playback is polled for up to 30 s of real time, draining the main looper every 10 ms,
        // until playstatus is 1; stopTTS then ends it.
        long end = System.currentTimeMillis() + 30000;
        while (editor.playstatus != 1 && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, editor.playstatus);
        editor.stopTTS();
    }

    /**
     * Adds each TextView that has a click listener, walking the tree depth-first so the list
     * follows layout order.
     */
    private void collect(View view, List<TextView> entries) {
        if (view instanceof TextView && view.hasOnClickListeners()) {
            entries.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), entries);
            }
        }
    }
}
