/*
 * Drives the multi-voice dubbing screen through Robolectric. The tests cover per-row anchors and
 * texts that survive a restart, preview playback, member saves to WAV and MP3, hand-off to
 * mixMusic when music is set, and the validation rules. The helpers lay out the RecyclerView so
 * row views exist, and they poll the main looper until background work ends. The expected audio is
 * rebuilt by calling SpeechSynthesizer.synthesize for each text segment and adding zero bytes for
 * each pause.
 */
package com.evdador.textospeech.morevoice;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.huiyuanDialog;
import com.evdador.textospeech.integral.data;
import com.evdador.textospeech.localmusic.localMusicActivity;
import com.evdador.textospeech.localmusic.localMusicTest;
import com.evdador.textospeech.mixMusic;
import com.evdador.textospeech.success;
import com.evdador.textospeech.utils;
import com.evdador.textospeech.wzs.installDialog;
import com.unisound.client.SpeechSynthesizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class moreVoiceTest {
    /**
     * Holds the controller of the screen most recently opened by open(); tearDown uses it to stop
     * that screen's playback.
     */
    private ActivityController<moreVoiceActivity> c;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // These statics outlive a test, so they are cleared here. isMusic decides whether saving
        // hands off to mixMusic. iskaitong skips the member dialog, which rules shows appearing
        // when it is false.
        Constant.isMusic = false;
        data.iskaitong = false;
    }

    @After
    public void tearDown() {
        data.iskaitong = false;
        // Stops playback on the last screen's adapter so sound started in one test does not run
        // into the next.
        if (c != null) c.get().mAdapter.stopVoice();
    }

    //四个主播首次打开即有；换主播、加主播、删一行、改文字，重开后仍在；试听带“(1秒)”的一行；会员保存全部为 WAV 与 MP3
    @Test
    public void dubbing() throws Exception {
        moreVoiceActivity a = open();
        // These are the rows on first open, before anything is saved.
        assertEquals(Arrays.asList("小峰", "小玲", "小雯", "小萱"), anchors(a));
        row(a, 0, R.id.linear);
        // Item 4 of the anchor list replaces row 0's 小峰. After reopening, the row reads 小天, which
        // save synthesizes as tiantian.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        a.findViewById(R.id.addPeople).performClick();
        // Item 6 adds a fifth row with 小可 (kiyo). Deleting row 1 (小玲) then leaves four rows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        row(a, 1, R.id.delete);
        String[] texts = {"你好(1秒)世界", "第二行", "第三（2秒）", "完"};
        for (int i = 0; i < 4; i++) et(a, i).setText(texts[i]);
        // The rows and texts must survive a full teardown and a fresh open.
        c.pause().stop().destroy();

        moreVoiceActivity b = open();
        assertEquals(Arrays.asList("小天", "小雯", "小萱", "小可"), anchors(b));
        for (int i = 0; i < 4; i++) assertEquals(texts[i], et(b, i).getText().toString());

        row(b, 0, R.id.play);
        // Waits for stopSpeak to show and then hide, so the preview has both started and ended.
        waitFor(b.stopSpeak::isShown);
        waitFor(() -> !b.stopSpeak.isShown());
        // Row 0, "你好(1秒)世界", plays as three segments: 你好, the one-second pause, then 世界.
        assertEquals(3, b.mAdapter.number);

        data.iskaitong = true;
        byte[] pcm = save(b, "配音一", R.id.wavView);
        byte[] wav = Files.readAllBytes(new File(Constant.homePath + "配音一.wav").toPath());
        // The WAV body after its 44-byte header must equal the expected PCM byte for byte.
        assertArrayEquals(pcm, Arrays.copyOfRange(wav, 44, wav.length));
        // Rows are joined with newlines, including one after the last row; the txt stores each
        // newline as 비.
        assertEquals("你好(1秒)世界\n第二行\n第三（2秒）\n完\n", utils.getTXT(Constant.txtPath + "配音一.txt").replace("비", "\n"));

        c.destroy();
        save(open(), "配音二", R.id.mp3View);
        // The MP3 from a fresh screen must decode to within 4000 samples of pcm.length / 2, since
        // each 16-bit sample takes two bytes.
        assertEquals(pcm.length / 2, localMusicTest.decode(Constant.homePath + "配音二.mp3").length, 4000);
    }

    //音乐：本地音乐打开选择页，回来显示音乐名；有音乐时保存交给 mixMusic（不问名称），只有括号的一行没有声音；“不要音乐”清掉
    @Test
    public void withMusic() throws Exception {
        moreVoiceActivity a = open();
        // Row 3 holds only "()", which makes no audio but still appears in Constant.content.
        for (int i = 0; i < 4; i++) et(a, i).setText(i == 3 ? "()" : "第" + i + "句");
        a.findViewById(R.id.addMusice).performClick();
        option("本地音乐");
        assertEquals(localMusicActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Constant.isMusic = true;
        Constant.musicName = "歌.mp3";
        // pause/resume makes the screen read Constant.isMusic and musicName again, as if it were
        // returning from the picker.
        c.pause().resume();
        assertEquals("歌.mp3", a.music.getText().toString());

        data.iskaitong = true;
        // With music set, saving goes to mixMusic without a name dialog and leaves the merged
        // voice in hb.pcm.
        a.saveVoice.performClick();
        waitFor(a::isFinishing);
        assertEquals(mixMusic.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("第0句\n第1句\n第2句\n()\n", Constant.content);
        String[] voices = {"xiaofeng", "lingling", "xiaowen"};
        long want = 0;
        // The expected hb.pcm size is the sum of the three spoken rows in their default voices;
        // the "()" row adds nothing.
        for (int i = 0; i < 3; i++) want += speech("第" + i + "句", voices[i]).length;
        assertEquals(want, new File(Constant.mixPath + "hb.pcm").length());

        c.destroy();
        Constant.isMusic = true;
        a = open();
        a.findViewById(R.id.addMusice).performClick();
        // 不要音乐 resets the label to 添加音乐 and clears Constant.isMusic.
        option("不要音乐");
        assertEquals("添加音乐", a.music.getText().toString());
        assertTrue(!Constant.isMusic);
    }

    //拆分：括号里的停顿成单独一段，超过 340 字按 340 切；停顿码 1..10；拒绝：空行、没有行、非会员没次数、名称有符号、空、已有
    @Test
    public void rules() throws Exception {
        moreVoiceActivity a = open();
        moreVoiceAdapter ad = a.mAdapter;
        // Both ASCII and full-width brackets split the text, and the pause inside each becomes its
        // own segment.
        ad.contentVoice("你好（2秒）再见(10秒)");
        assertEquals(Arrays.asList("你好", "2秒", "再见", "10秒"), ad.listc);
        for (int n : new int[]{340, 680, 700}) {
            // Runs of 340, 680 and 700 characters split into 340-character chunks; for example,
            // 700 gives 340, 340 and 20.
            ad.contentVoice(new String(new char[n]).replace('\0', '字'));
            List<Integer> sizes = new ArrayList<>();
            for (String s : ad.listc) sizes.add(s.length());
            assertEquals(n == 340 ? Arrays.asList(340) : n == 680 ? Arrays.asList(340, 340) : Arrays.asList(340, 340, 20), sizes);
        }
        // "N秒" reads as N only for 1 through 10; 11秒 gives 0.
        for (int i = 1; i <= 10; i++) assertEquals(i, ad.getRawSign(i + "秒"));
        assertEquals(0, ad.getRawSign("11秒"));

        a.saveVoice.performClick();
        assertEquals("编辑框存在空内容，请填写！", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++) et(a, i).setText("话");
        a.saveVoice.performClick();
        // A non-member with no saved count gets the member dialog instead of the name dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof huiyuanDialog);
        utils.createFolder();
        new File(Constant.homePath + "有了.wav").createNewFile();
        // One count saved under "number" lets a non-member save. The click uses it up, leaving 0.
        a.getSharedPreferences("number", 0).edit().putInt("number", 1).commit();
        a.saveVoice.performClick();
        assertEquals(0, a.getSharedPreferences("number", 0).getInt("number", -1));
        String[] names = {"a!", "  ", "有了"};
        String[] toasts = {"名称不能有符号！", "名称不能为空！", "名称已存在，请重新填写！"};
        for (int i = 0; i < 3; i++) {
            name(names[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.pay1).performClick();
        // Deleting row 0 four times empties the list, which save then rejects with 没有内容.
        for (int i = 0; i < 4; i++) row(a, 0, R.id.delete);
        a.saveVoice.performClick();
        assertEquals("没有内容！", ShadowToast.getTextOfLatestToast());
    }

    private moreVoiceActivity open() {
        c = Robolectric.buildActivity(moreVoiceActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        return c.get();
    }

    private static View holder(moreVoiceActivity a, int i) {
        shadowOf(getMainLooper()).idle();
        // Measures and lays out the list at 480 by 4000 px so each row gets a bound view holder.
        // Without this layout, findViewHolderForAdapterPosition has nothing to return.
        a.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        a.mRecyclerView.layout(0, 0, 480, 4000);
        return a.mRecyclerView.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void row(moreVoiceActivity a, int i, int id) {
        holder(a, i).findViewById(id).performClick();
    }

    private static EditText et(moreVoiceActivity a, int i) {
        return (EditText) holder(a, i).findViewById(R.id.et);
    }

    private static List<String> anchors(moreVoiceActivity a) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.mAdapter.getItemCount(); i++) l.add(((TextView) holder(a, i).findViewById(R.id.people)).getText().toString());
        return l;
    }

    private static void option(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // Finds views in the latest dialog by their visible text and clicks the first match.
        d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void name(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editName)).setText(name);
        d.findViewById(R.id.pay2).performClick();
    }

    /** Saves under a name in a format; returns the PCM the rows should make, in order. */
    private byte[] save(moreVoiceActivity a, String name, int format) throws Exception {
        a.saveVoice.performClick();
        name(name);
        // Waits until the latest dialog is an installDialog whose dialogVaule is 1, and only then
        // clicks the format button on it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof installDialog && ((installDialog) ShadowDialog.getLatestDialog()).dialogVaule == 1);
        ShadowDialog.getLatestDialog().findViewById(format).performClick();
        waitFor(a::isFinishing);
        assertEquals(success.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ByteArrayOutputStream want = new ByteArrayOutputStream();
        // Lists the expected segments of the four saved rows. An empty voice marks a pause, and
        // its first field gives the seconds.
        String[][] parts = {{"你好", "tiantian"}, {"1", ""}, {"世界", "tiantian"}, {"第二行", "xiaowen"},
                {"第三", "xuanxuan"}, {"2", ""}, {"完", "kiyo"}};
        // A pause of N seconds is N × 32000 zero bytes, one second of 16 kHz 16-bit mono audio;
        // "2" gives 64000.
        for (String[] p : parts) want.write(p[1].isEmpty() ? new byte[Integer.parseInt(p[0]) * 32000] : speech(p[0], p[1]));
        return want.toByteArray();
    }

    private static byte[] speech(String text, String voice) {
        // Uses the same voice parameters and 16000 rate as the expected output, so the bytes can
        // be compared exactly.
        return SpeechSynthesizer.synthesize(text, voice, 50, 50, 50, 16000);
    }

    interface cond { boolean ok(); }

    private static void waitFor(cond c) throws InterruptedException {
        // Tries up to 3000 times, 10 ms apart, idling the looper each time; the final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 3000 && !c.ok(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(c.ok());
    }
}
