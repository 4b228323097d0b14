/*
 * Exercises the piano part of the app under Robolectric: built-in and user-written numbered
 * scores, the score editor's input rules, and the sounds the piano keys play. Screens are reached
 * as a user would reach them: click finds a view by its visible text and clicks it, and next
 * checks which activity the previous screen started and builds that one from the intent. The
 * chosen score passes between screens through the static pianoContant.music and musicName fields,
 * and user scores are JianPuList rows stored with LitePal. Key sounds are checked by finding the
 * WAV file the SoundPool shadow reports as played and measuring its pitch.
 */
package com.synotro.piano;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdador.textospeech.R;
import com.evdador.textospeech.wzs.installDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class pianoTest {

    //打开内置简谱，复制、选择，钢琴首页显示其名称；选择时空格和换行变成全角空格
    @Test
    public void builtInSongChosen() {
        ActivityController<PianoHomeActivity> home = Robolectric.buildActivity(PianoHomeActivity.class).setup();
        click(home.get(), "简谱大全");
        JianPuHome list = next(home.get(), JianPuHome.class).get();
        ListView lv = list.findViewById(R.id.listView);
        // Row 1 shows 两只老虎; clicking row 0 opens 小星星, whose text is jianpu.content[0].
        assertEquals("两只老虎", ((TextView) lv.getAdapter().getView(1, null, lv)).getText().toString());
        lv.performItemClick(null, 0, 0);
        zjjp song = next(list, zjjp.class).get();
        assertEquals("小星星", ((TextView) song.findViewById(R.id.title)).getText().toString());
        click(song, "复制");
        ClipboardManager cm = (ClipboardManager) song.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(jianpu.content[0], cm.getText().toString());
        click(song, "选择");
        assertTrue(song.isFinishing());
        // Selecting stores the score with every space and newline turned into a full-width space,
        // then finishes the screen.
        assertEquals("1155665　4433221　5544332　5544332‖　1155665　4433221‖", pianoContant.music);
        // Resuming the home screen shows the chosen name.
        home.pause().resume();
        assertEquals("小星星", ((TextView) home.get().findViewById(R.id.text)).getText().toString());
    }

    //写一首简谱并保存，列表新的在前，打开、选择、删除
    @Test
    public void mySongWrittenListedOpenedDeleted() {
        // Saved first so that the new song must come ahead of it in the list.
        JianPuList old = new JianPuList();
        old.setTitle("旧歌");
        old.setContent("1");
        old.save();
        PianoHomeActivity home = Robolectric.buildActivity(PianoHomeActivity.class).setup().get();
        click(home, "我的简谱");
        ActivityController<zjjpHome> mine = next(home, zjjpHome.class);
        click(mine.get(), "新建");
        xjjp write = next(mine.get(), xjjp.class).get();
        EditText et = write.findViewById(R.id.et);
        et.setText("35 1");
        // With the cursor at the end, ‖ is appended.
        et.setSelection(4);
        click(write, "‖");
        click(write, "保存");
        // The naming dialog; pay2 confirms, which saves the song and closes the editor.
        installDialog d = (installDialog) ShadowDialog.getLatestDialog();
        d.editName.setText("我的歌");
        d.pay2.performClick();
        assertFalse(d.isShowing());
        assertTrue(write.isFinishing());
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

        // Resumed so the list reloads with both rows.
        mine.pause().resume();
        ListView lv = mine.get().findViewById(R.id.zijpHome_listView);
        assertEquals(2, lv.getAdapter().getCount());
        // The row view is built directly from the adapter, and clicking it opens the new song.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("我的歌", ((TextView) row.findViewById(R.id.title)).getText().toString());
        lv.performItemClick(row, 0, 0);
        zjjp song = next(mine.get(), zjjp.class).get();
        assertEquals("35 1‖", ((EditText) song.findViewById(R.id.et)).getText().toString());
        click(song, "选择");
        assertEquals("我的歌", pianoContant.musicName);
        assertEquals("35　1‖", pianoContant.music);

        // The delete button removes its row. With one row left, the empty hint stays hidden;
        // removing the last row shows the hint and drops the adapter.
        row.findViewById(R.id.detele).performClick();
        shadowOf(getMainLooper()).idle();
        List<JianPuList> left = LitePal.findAll(JianPuList.class);
        assertEquals(1, left.size());
        assertEquals("旧歌", left.get(0).getTitle());
        View kong = mine.get().findViewById(R.id.kongTishi);
        assertEquals(View.GONE, kong.getVisibility());
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.detele).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, kong.getVisibility());
        assertNull(lv.getAdapter());
    }

    //名称为空时点确定，对话框不关，什么也不存；取消关闭
    @Test
    public void emptyNameKeepsDialog() {
        xjjp write = Robolectric.buildActivity(xjjp.class).setup().get();
        ((EditText) write.findViewById(R.id.et)).setText("123");
        click(write, "保存");
        installDialog d = (installDialog) ShadowDialog.getLatestDialog();
        assertEquals("简谱名称", d.title.getText().toString());
        d.pay2.performClick();
        assertTrue(d.isShowing());
        assertFalse(write.isFinishing());
        assertEquals(0, LitePal.findAll(JianPuList.class).size());
        d.pay1.performClick();
        assertFalse(d.isShowing());
    }

    //琴键发出它的音：中音 1 是 C4，高音 (1) 高八度，低音 [6] 是 A3；选中的简谱显示在上方
    @Test
    public void keySoundsItsNote() throws Exception {
        // Set before the home screen opens so that the piano shows it.
        pianoContant.music = "1155665　4433221";
        PianoHomeActivity home = Robolectric.buildActivity(PianoHomeActivity.class).setup().get();
        click(home, "弹钢琴");
        ActivityController<PianoActivity> c = next(home, PianoActivity.class);
        PianoActivity piano = c.get();
        assertEquals(pianoContant.music, ((TextView) piano.findViewById(R.id.music)).getText().toString());
        ShadowSoundPool pool = shadowOf(piano.soundPool);
        // Plain digits are the middle octave, parentheses one octave up and brackets one down; the
        // expected pitches are C4, C5 and A3 in Hz.
        String[] keys = {"1", "(1)", "[6]"};
        double[] hz = {261.63, 523.25, 220.0};
        for (int k = 0; k < keys.length; k++) {
            pool.clearPlayed();
            click(piano, keys[k]);
            File played = null;
            // Each key may play exactly one file in the piano cache folder, because a second match
            // fails the null check.
            for (File f : new File(piano.getCacheDir(), "piano").listFiles()) {
                if (pool.wasPathPlayed(f.getPath())) {
                    assertEquals(null, played);
                    played = f;
                }
            }
            // The measured pitch must be within 1.5 Hz of the expected one.
            assertEquals(hz[k], frequency(played), 1.5);
        }
        c.destroy();
    }

    //输入只收数字、括号、‖、空格和换行；括号按钮插在光标处
    @Test
    public void typingFilterAndInsertAtCursor() {
        xjjp write = Robolectric.buildActivity(xjjp.class).setup().get();
        EditText et = write.findViewById(R.id.et);
        // Only 5, the space and 3 are kept; the letter A and the comma are filtered out.
        int[] codes = {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_COMMA, KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_3};
        for (int code : codes) {
            et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        assertEquals("5 3", et.getText().toString());
        et.setSelection(1);
        // Bracket buttons insert an empty pair at the cursor: at position 1 of "5 3" this gives
        // "5() 3", and at position 0 it then gives "[]5() 3".
        click(write, "( )");
        assertEquals("5() 3", et.getText().toString());
        et.setSelection(0);
        click(write, "[ ]");
        assertEquals("[]5() 3", et.getText().toString());
    }

    //上升过零次数 / 秒（16kHz 16 位单声道，44 字节头）
    private static double frequency(File wav) throws Exception {
        byte[] b = Files.readAllBytes(wav.toPath());
        // n samples follow the 44-byte header. Each rise from negative to non-negative marks one
        // cycle, so Hz = crossings × 16000 / n; for example, 262 crossings in 16000 samples is 262
        // Hz. prev starts at 0, so the first sample never counts as a crossing.
        int n = (b.length - 44) / 2, up = 0;
        short prev = 0;
        for (int i = 0; i < n; i++) {
            short s = (short) ((b[44 + 2 * i] & 0xff) | (b[45 + 2 * i] << 8));
            if (prev < 0 && s >= 0) up++;
            prev = s;
        }
        return up * 16000.0 / n;
    }

    /**
     * Fails unless the last started intent targets cls, then sets up that activity from it.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup();
    }

    private static void click(Activity a, String text) {
        assertTrue(text, click(a.getWindow().getDecorView(), text));
    }

    /**
     * Depth-first search for the first TextView with the exact text; performClick returns false
     * for a view with no listener, which lets the search continue to later views.
     */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
