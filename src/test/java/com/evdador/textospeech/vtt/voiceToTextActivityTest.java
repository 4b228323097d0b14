/*
 * Tests the speech-to-text screen. SpeechUnderstander reads the lines to recognize from a file
 * whose path is in the INPUT_PROPERTY system property, and say() writes that file before the
 * screen starts. run() keeps idling the main looper while real time passes, so results posted from
 * elsewhere reach the screen. click() finds views by their shown text and clicks the nearest
 * clickable ancestor.
 */
package com.evdador.textospeech.vtt;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdador.textospeech.R;
import com.unisound.client.SpeechUnderstander;
import com.unisound.client.SpeechUnderstanderListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class voiceToTextActivityTest {

    @After
    public void clear() {
        // Clears the input-file property so one test's script does not feed the next.
        System.clearProperty(SpeechUnderstander.INPUT_PROPERTY);
    }

    //两句话依次识别，中间结果被最终结果替换；暂停；重新开始清空后再识别；选语言、复制；离开后再进文字还在
    @Test
    public void recognize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        // The two lines are recognized in turn, and the second is added to the first.
        say("你好世界\n今天天气很好\n");
        ActivityController<voiceToTextActivity> c = Robolectric.buildActivity(voiceToTextActivity.class).setup();
        voiceToTextActivity a = c.get();
        a.findViewById(R.id.image).performClick();
        assertEquals(R.drawable.wuxian_pause, shadowOf(a.image.getDrawable()).getCreatedFromResId());
        List<String> seen = new ArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s, recording each distinct text, until the full text is in and the
        // status is back to 请说话.
        while (!(seen.contains("你好世界今天天气很好") && "状态：请说话".equals(a.mStatusTextView.getText().toString()))
                && System.currentTimeMillis() < end) {
            run(10);
            String t = a.et.getText().toString();
            if (!seen.contains(t)) {
                seen.add(t);
            }
        }
        //中间结果（前半句）显示过，随后被整句替换
        assertTrue(Arrays.asList("", "你好", "你好世界", "你好世界今天天", "你好世界今天天气很好").containsAll(seen));
        // At least one partial result must have shown before the full one replaced it.
        assertTrue(seen.contains("你好") || seen.contains("你好世界今天天"));
        assertEquals("你好世界今天天气很好", a.et.getText().toString());
        a.findViewById(R.id.image).performClick();
        assertEquals("状态：正在暂停中", a.mStatusTextView.getText().toString());
        assertEquals(R.drawable.wuxian_play, shadowOf(a.image.getDrawable()).getCreatedFromResId());

        say("重新开始\n");
        // Restart clears the text at once, before the new line is recognized.
        click(a.getWindow().getDecorView(), "重新开始");
        assertEquals("", a.et.getText().toString());
        end = System.currentTimeMillis() + 5000;
        while (!a.et.getText().toString().equals("重新开始") && System.currentTimeMillis() < end) {
            run(10);
        }
        assertEquals("重新开始", a.et.getText().toString());

        click(a.getWindow().getDecorView(), "普通话");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("英语", a.languageView.getText().toString());
        click(a.getWindow().getDecorView(), "复制");
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("重新开始", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        click(a.getWindow().getDecorView(), "返回");
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();

        // A new screen still shows the text from the last one.
        a = Robolectric.buildActivity(voiceToTextActivity.class).setup().get();
        assertEquals("重新开始", a.et.getText().toString());
    }

    //选语言；缺 net_asr 的结果和带 net_nlu 的结果不改文字
    @Test
    public void languageAndOddResults() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<voiceToTextActivity> c = Robolectric.buildActivity(voiceToTextActivity.class).setup();
        voiceToTextActivity a = c.get();
        click(a.getWindow().getDecorView(), "普通话");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("广东话", a.languageView.getText().toString());
        // Option 1004 holds the chosen language's code: co here, en in the next test.
        assertEquals("co", a.mUnderstander.getOption(1004));
        // Reads the private listener field by reflection so results can be passed to the screen
        // directly.
        Field f = SpeechUnderstander.class.getDeclaredField("listener");
        f.setAccessible(true);
        SpeechUnderstanderListener l = (SpeechUnderstanderListener) f.get(a.mUnderstander);
        a.et.setText("原来的");
        // None of these change the text: one has only net_nlu, one has an empty net_asr, and one
        // has net_nlu alongside net_asr.
        l.onResult(1201, "{\"net_nlu\":[{\"result_type\":\"full\",\"recognition_result\":\"甲\"}]}");
        l.onResult(1201, "{\"net_asr\":[]}");
        l.onResult(1201, "{\"net_asr\":[{\"result_type\":\"full\",\"recognition_result\":\"乙\"}],\"net_nlu\":[]}");
        assertEquals("原来的", a.et.getText().toString());
        c.pause().stop().destroy();
    }

    //没有电话权限时先选语言；点开始、授权后才建的识别器用所选语言
    @Test
    public void languageBeforePermission() {
        ActivityController<voiceToTextActivity> c = Robolectric.buildActivity(voiceToTextActivity.class).setup();
        voiceToTextActivity a = c.get();
        click(a.getWindow().getDecorView(), "普通话");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("英语", a.languageView.getText().toString());
        // With no permissions, starting asks for both, and the recognizer built after the grant
        // uses the language chosen earlier.
        grantOnRequest(a, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        assertEquals("en", a.mUnderstander.getOption(1004));
        c.pause().stop().destroy();
    }

    //只缺录音权限：点开始、授权后用原来的识别器录音；界面被销毁后不再识别
    @Test
    public void recordPermissionLaterAndDestroy() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        say("你好\n");
        ActivityController<voiceToTextActivity> c = Robolectric.buildActivity(voiceToTextActivity.class).setup();
        voiceToTextActivity a = c.get();
        SpeechUnderstander first = a.mUnderstander;
        // With phone state already granted, the recognizer exists from the start, so only
        // recording is requested and the same instance is reused.
        grantOnRequest(a, Manifest.permission.RECORD_AUDIO);
        assertSame(first, a.mUnderstander);
        assertEquals("状态：正在打开录音设备", a.mStatusTextView.getText().toString());
        c.pause().stop().destroy();
        // After destroy, 600 ms of looper time still yields no text.
        run(600);
        assertEquals("", a.et.getText().toString());
    }

    //点开始，系统请求缺的权限，用户允许
    private static void grantOnRequest(voiceToTextActivity a, String... missing) {
        a.findViewById(R.id.image).performClick();
        // The request must list exactly the missing permissions, in this order.
        assertArrayEquals(missing, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(missing);
        // The array is all zeros, PERMISSION_GRANTED for each entry, matching the grant just made.
        int[] granted = new int[missing.length];
        a.onRequestPermissionsResult(1024, missing, granted);
    }

    private static void say(String lines) throws Exception {
        File f = File.createTempFile("asr", ".txt");
        Files.write(f.toPath(), lines.getBytes(StandardCharsets.UTF_8));
        System.setProperty(SpeechUnderstander.INPUT_PROPERTY, f.getAbsolutePath());
    }

    private static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The do-while idles at least once, even for a very short wait.
        do {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            // Climbs from the matched label to the nearest ancestor with a click listener, so a
            // label inside a clickable container clicks that container.
            while (!v.hasOnClickListeners()) {
                v = (View) v.getParent();
            }
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // The search is depth-first, and the first match wins.
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
