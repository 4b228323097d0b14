/*
 * Drives MainActivity under Robolectric through reading aloud, pausing and seeking, pause markers,
 * saving speech as WAV or MP3, membership and ad prompts, text tools, settings, web mode,
 * background music and segment splitting. Each test builds its activities through open, which
 * keeps their controllers so stopReading can end reading after the test. reset points the shared
 * Constant and data statics at the current test's external storage and clears flags an earlier
 * test may have left set. Background work reaches the main thread as queued messages, so until
 * idles the main looper repeatedly until its condition holds. Audio is checked against
 * SpeechSynthesizer output at 16 kHz, where one second of 16-bit mono PCM is 32000 bytes.
 */
package com.evdador.textospeech.wzs;

import android.Manifest;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.huiyuanDialog;
import com.evdador.textospeech.integral.data;
import com.evdador.textospeech.integral.us;
import com.evdador.textospeech.integral.vipActivity;
import com.evdador.textospeech.mixMusic;
import com.evdador.textospeech.success;
import com.evdador.textospeech.text.textActivity;
import com.evdador.textospeech.utils;
import com.evdador.textospeech.web.contentWebDialog;
import com.evdador.textospeech.web.webData;
import com.example.ty.mp3encoder.jni.Mp3Encoder;
import com.example3.wenyu.WenBen;
import com.unisound.client.SpeechSynthesizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;
import webspeech.SynthesisServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every controller built by open, so that no reading thread outlives its test.
     */
    private final List<ActivityController<MainActivity>> controllers = new ArrayList<>();

    @Before
    public void reset() {
        //每个测试的外部存储不同，应用文件夹跟着它
        Constant.homePath = Environment.getExternalStorageDirectory() + "/" + Constant.name + "/";
        // The sub-folders are rebuilt from the new homePath, because they still hold paths under
        // the previous test's storage.
        Constant.txtPath = Constant.homePath + "txt/";
        Constant.pcmPath = Constant.homePath + "pcm/";
        Constant.mixPath = Constant.homePath + "mix/";
        // These statics outlive a single test, so each one goes back to the state the tests assume
        // before a test sets its own values.
        Constant.isWeb = false;
        Constant.wordContent = "";
        Constant.isMusic = false;
        Constant.fyr = 0;
        Constant.isStartMain = true;
        Constant.isClickSpeek = false;
        // Membership starts off; tests that save as a member turn it on themselves.
        data.iskaitong = false;
        // Granted before any activity is built, so setup does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    //朗读线程一直转到 isRunning 为假
    @After
    public void stopReading() {
        for (ActivityController<MainActivity> c : controllers) {
            // Called on every activity, including ones the test already stopped or finished.
            c.get().stopTTS();
        }
        // Put back because several tests turn membership on.
        data.iskaitong = false;
    }

    //带停顿标记的短文读到结尾：先读前段，停顿一秒，再读后段，进度条到底，按钮回到播放
    @Test
    public void readsToTheEndWithPause() throws Exception {
        // Eight characters, with ① as a one-second pause marker between the two phrases.
        MainActivity a = open("你好，世界①再见");
        long start = System.nanoTime();
        a.playView.performClick();
        until(() -> a.playstatus == 1);
        assertEquals(R.drawable.wuxian_pause, shadowOf(a.playView.getBackground()).getCreatedFromResId());
        until(() -> !a.isRunning);
        // Elapsed time runs from before the click, so it must cover both phrases' audio plus the
        // one-second pause; millis turns each phrase's synthesized byte count into milliseconds.
        long ms = (System.nanoTime() - start) / 1000000;
        assertTrue(ms >= millis("你好，世界") + 1000 + millis("再见"));
        assertTrue(ShadowToast.showedToast("停顿1秒"));
        // The seek bar maximum is the character count, 8 here with ① included, and reading to the
        // end leaves progress at that maximum.
        assertEquals(8, a.seek.getMax());
        assertEquals(8, a.seek.getProgress());
        assertEquals(R.drawable.wuxian_play, shadowOf(a.playView.getBackground()).getCreatedFromResId());
    }

    //暂停与继续；拖动进度条从该字重读；编辑时停止；停顿秒数 1..9，插在光标处，停顿行可隐藏
    @Test
    public void pauseResumeSeekEditAndMarkers() throws Exception {
        // Twenty characters, so seeking to 10 lands on 甲, the first of the second ten.
        MainActivity a = open("一二三四五六七八九十甲乙丙丁戊己庚辛壬癸");
        a.playView.performClick();
        until(() -> a.playstatus == 1);
        // A second click pauses (playstatus 2) and a third resumes (playstatus 1).
        a.playView.performClick();
        until(() -> a.playstatus == 2);
        assertEquals(1, a.timerVaule);
        assertEquals(R.drawable.wuxian_play, shadowOf(a.playView.getBackground()).getCreatedFromResId());
        a.playView.performClick();
        until(() -> a.playstatus == 1);

        // The shadow keeps the listener the activity registered, so a drag is simulated by calling
        // start, setting the progress and then calling stop.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(a.seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(a.seek);
        a.seek.setProgress(10);
        drag.onStopTrackingTouch(a.seek);
        // After the drag, list holds only the text from index 10 onward, so reading restarts at
        // the character dragged to.
        assertEquals(Arrays.asList("甲乙丙丁戊己庚辛壬癸"), a.list);
        until(() -> a.playstatus == 1);
        assertTrue(a.seek.getProgress() >= 10);

        // Editing while reading stops the reader and shows a toast.
        a.et.append("子");
        assertFalse(a.isRunning);
        assertTrue(ShadowToast.showedToast("您正在编辑中，将重新朗读！"));

        a.htdView.performClick();
        assertEquals(View.VISIBLE, a.tingdunLinear.getVisibility());
        assertEquals("隐藏停顿", a.htdView.getText().toString());
        // Subtracting at 1 leaves 1, so the pause count has a floor of 1.
        a.findViewById(R.id.sub).performClick();
        assertEquals("1", a.tingdunNumber.getText().toString());
        // Nine adds starting from 1 stop at 9 rather than reaching 10, so the count is capped at
        // 9.
        for (int i = 0; i < 9; i++) {
            a.findViewById(R.id.add).performClick();
        }
        assertEquals("停顿9秒", a.tdView.getText().toString());
        // The count drops to 8; with the cursor between 甲 and 乙, tdView inserts ⑧ there, the
        // circled digit matching the pause length in seconds.
        a.findViewById(R.id.sub).performClick();
        a.et.setText("甲乙");
        a.et.setSelection(1);
        a.tdView.performClick();
        assertEquals("甲⑧乙", a.et.getText().toString());
        a.htdView.performClick();
        assertEquals(View.GONE, a.tingdunLinear.getVisibility());
    }

    //会员保存：WAV 是两段语音夹一秒静音，MP3 同样长短，文字存在旁边，然后打开成功页
    @Test
    public void savesAsWavAndMp3() throws Exception {
        data.iskaitong = true;
        String text = "你好，世界①再见";
        // Reference audio for each phrase, made with the same defaults speech uses.
        byte[] one = speech("你好，世界"), two = speech("再见");

        MainActivity a = save(text, "问候", true);
        byte[] wav = Files.readAllBytes(new File(Constant.homePath + "问候.wav").toPath());
        // Standard 44-byte WAV header: bytes 24–25 hold the sample rate in little-endian order and
        // byte 22 holds the channel count.
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertEquals(16000, (wav[24] & 0xff) | (wav[25] & 0xff) << 8);
        assertEquals(1, wav[22]);
        // Expected samples: phrase one, then 32000 zero bytes for ① (one second at 16 kHz, 16-bit
        // mono), then phrase two.
        byte[] pcm = new byte[one.length + 32000 + two.length];
        System.arraycopy(one, 0, pcm, 0, one.length);
        System.arraycopy(two, 0, pcm, one.length + 32000, two.length);
        // Everything after the 44-byte header must match that exactly.
        assertArrayEquals(pcm, Arrays.copyOfRange(wav, 44, wav.length));
        // The text is stored under txtPath with the same name as the audio.
        assertEquals(text, utils.getTXT(Constant.txtPath + "问候.txt"));
        assertEquals(success.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // The second save uses a new name because an existing name is refused.
        a = save(text, "问候二", false);
        short[] mp3 = decode(new File(Constant.homePath + "问候二.mp3"));
        // Decoded MP3 is lossy, so only its length is compared, and it must fall within 2400
        // samples (0.15 s) of pcm.length / 2.
        assertTrue(Math.abs(mp3.length - pcm.length / 2) < 2400);
        // s is where phrase one ends, in samples. The window from s+3200 to s+12800 (0.2 s to 0.8
        // s into the pause) must be near silent, which keeps away from the edges, while audio
        // before s and after s+16000 must be loud.
        int s = one.length / 2;
        assertTrue(peak(mp3, 0, s) > 5000 && peak(mp3, s + 3200, s + 12800) < 300 && peak(mp3, s + 16000, mp3.length) > 5000);
        assertEquals(text, utils.getTXT(Constant.txtPath + "问候二.txt"));
        assertEquals(success.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    //保存被拒：空文本、含⑩、名称带符号、空名、重名；朗读空文本
    @Test
    public void saveRefusals() throws Exception {
        data.iskaitong = true;
        // Whitespace alone counts as empty for saving.
        MainActivity a = open(" \n ");
        a.baocun.performClick();
        assertEquals("请输入文字！", ShadowToast.getTextOfLatestToast());
        // Playing whitespace does not start the reader.
        a.playView.performClick();
        assertFalse(a.isRunning);
        // ⑩ anywhere in the text blocks saving.
        a.et.setText("一⑩二");
        a.baocun.performClick();
        assertEquals("请删除内容里的⑩，再来保存！", ShadowToast.getTextOfLatestToast());
        // The app folders are created so that 旧名.mp3 can exist and trigger the duplicate-name
        // check.
        utils.createFolder();
        new File(Constant.homePath + "旧名.mp3").createNewFile();
        a.et.setText("你好");
        a.baocun.performClick();
        installDialog d = (installDialog) ShadowDialog.getLatestDialog();
        // Each pair is a refused name and its toast: a comma counts as a symbol, a blank name
        // counts as empty, and 旧名 clashes with the existing MP3.
        String[][] names = {{"你,好", "名称不能有符号！"}, {" ", "名称不能为空！"}, {"旧名", "名称已存在，请重新填写！"}};
        for (String[] n : names) {
            d.editName.setText(n[0]);
            d.pay2.performClick();
            assertEquals(n[1], ShadowToast.getTextOfLatestToast());
            // A refused name leaves the dialog open for another try.
            assertTrue(d.isShowing());
        }
        // pay1 cancels the name dialog.
        d.pay1.performClick();
        assertFalse(d.isShowing());
    }

    //非会员还剩一次可保存，用掉后再保存：会员对话框，开通会员进会员页（支付未完成，仍非会员），或看广告（加载失败）
    @Test
    public void noSavesLeftOffersMembership() throws Exception {
        // Not a member here, since reset cleared iskaitong.
        MainActivity a = open("你好");
        // One save is left in the count stored under sharedNumber.
        us.setSharedPreferencesNumber(1, a.sharedNumber);
        a.baocun.performClick();
        // The count drops to 0 on the click itself, before any name is entered; pay1 then cancels
        // the name dialog.
        assertEquals(0, us.getSharedPreferencesNumber(a.sharedNumber));
        ((installDialog) ShadowDialog.getLatestDialog()).pay1.performClick();

        // With no saves left, the membership dialog appears instead of the name dialog.
        a.baocun.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof huiyuanDialog);
        d.findViewById(R.id.vip).performClick();
        // The intent the dialog started is built into a real vipActivity so the purchase can be
        // followed.
        vipActivity vip = Robolectric.buildActivity(vipActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(3, vip.plans.getChildCount());
        // The third of the three plans, which the result text reports as permanent membership.
        vip.plans.getChildAt(2).performClick();
        vip.findViewById(R.id.buy).performClick();
        // Runs the queued main-thread work from the buy click before the result is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals("永久会员：未支付", vip.result.getText().toString());
        assertEquals("未支付，会员未开通", ShadowToast.getTextOfLatestToast());
        // An unpaid purchase leaves membership off.
        assertFalse(data.iskaitong);

        a.baocun.performClick();
        // The ad choice shows the progress dialog adpd; loading fails, the dialog closes and no
        // activity is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.ad).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(a.adpd, ShadowDialog.getLatestDialog());
        assertEquals("加载失败,请重试！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.adpd.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());

        //无广告渠道（getPl 为 1）：点看广告什么也不加载
        a.getSharedPreferences("setting", 0).edit().putInt("pl", 1).commit();
        // A new activity reads pl during setup, and with pl at 1 the ad button leaves adpd
        // unshown.
        MainActivity b = open("你好");
        b.baocun.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ad).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(b.adpd.isShowing());
    }

    //文本操作：存入文本记录（空白不存），打开文本记录，去除空格换行，清空
    @Test
    public void textTools() {
        // Whitespace only, which must not be stored as a record.
        MainActivity a = open("  \n");
        tool(a, "保存到文本记录");
        assertEquals(0, LitePal.findAll(WenBen.class).size());
        a.et.setText("第一行 文字\n第二行文字很长");
        tool(a, "保存到文本记录");
        WenBen wb = LitePal.findAll(WenBen.class).get(0);
        // The record name is the first ten characters, newline included (3+1+2+1+3), followed by
        // "..."; the content is kept whole.
        assertEquals("第一行 文字\n第二行...", wb.getName());
        assertEquals("第一行 文字\n第二行文字很长", wb.getContent());
        assertEquals("已保存，请到文本记录查看！", ShadowToast.getTextOfLatestToast());
        tool(a, "去除空格换行");
        // Both the space and the newline are removed.
        assertEquals("第一行文字第二行文字很长", a.et.getText().toString());
        tool(a, "打开文本记录");
        assertEquals(textActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Opening the record list clears isStartMain.
        assertFalse(Constant.isStartMain);
        // These statics stand for what the record screen hands back; pausing and resuming the
        // first controller then loads wordContent into the editor.
        Constant.isClickSpeek = true;
        Constant.wordContent = "记录里的文字";
        controllers.get(0).pause().resume();
        assertEquals("记录里的文字", a.et.getText().toString());
        tool(a, "清空文字");
        assertEquals("", a.et.getText().toString());
        // Clearing the text also resets the character counter.
        assertEquals("0字", a.zishu.getText().toString());
    }

    //字体、主播、语速音量音调：重开后仍在，保存的语音用它们合成
    @Test
    public void settingsKeptAndUsed() throws Exception {
        MainActivity a = open("设置");
        // but1 opens the font dialog; 大 later shows as a text size of 28.
        a.findViewById(R.id.but1).performClick();
        clickText(ShadowDialog.getLatestDialog(), "大");
        // but3 opens the anchor list, and choosing 小玲 updates the label at once.
        a.findViewById(R.id.but3).performClick();
        clickText(ShadowDialog.getLatestDialog(), "小玲");
        assertEquals("小玲", a.anchorView.getText().toString());
        // but4 opens the speed, volume and pitch dialog, whose bars are found by tag.
        a.findViewById(R.id.but4).performClick();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((SeekBar) root.findViewWithTag("speed")).setProgress(7);
        ((SeekBar) root.findViewWithTag("volume")).setProgress(9);
        ((SeekBar) root.findViewWithTag("pitch")).setProgress(2);
        // goBack is called directly with no view, and fyr is put back to the 0 that reset sets
        // before a second activity is built.
        a.goBack(null);
        Constant.fyr = 0;

        data.iskaitong = true;
        // A new activity built after the choices were made must restore them from storage.
        MainActivity b = save("设置", "设置", true);
        assertEquals(28f, b.et.getTextSize(), 0.01f);
        assertEquals("小玲", b.anchorView.getText().toString());
        assertEquals(R.drawable.xiaoling, shadowOf(b.anchorImage.getDrawable()).getCreatedFromResId());
        byte[] wav = Files.readAllBytes(new File(Constant.homePath + "设置.wav").toPath());
        // The saved audio must equal a direct synthesis with voice lingling and arguments 80, 30
        // and 100, so the chosen bar positions reach the synthesizer.
        assertArrayEquals(SpeechSynthesizer.synthesize("设置", "lingling", 80, 30, 100, 16000), Arrays.copyOfRange(wav, 44, wav.length));
    }

    //网页模式：保存键变为设置，打开字体对话框；去除空格换行；文字不留作下次
    @Test
    public void webMode() {
        // Set before open; open(null) leaves the editor text to the activity, which takes it from
        // webData.content.
        Constant.isWeb = true;
        webData.content = "网页 文字\n第二段";
        MainActivity a = open(null);
        assertEquals("设置", a.baocun.getText().toString());
        assertEquals(View.GONE, a.bView.getVisibility());
        assertEquals(View.VISIBLE, a.lin2.getVisibility());
        // lin2, shown only in web mode, strips spaces and newlines from the editor text.
        a.lin2.performClick();
        assertEquals("网页文字第二段", a.et.getText().toString());
        // The save button, relabelled 设置, opens contentWebDialog; its font item closes that dialog
        // and opens the font list.
        a.baocun.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof contentWebDialog);
        d.findViewById(R.id.ziti).performClick();
        assertFalse(d.isShowing());
        clickText(ShadowDialog.getLatestDialog(), "较大");
        // 较大 gives a text size of 23.
        assertEquals(23f, a.et.getTextSize(), 0.01f);
        // Destroying the activity clears isWeb and leaves no stored content for the next open.
        controllers.get(0).pause().stop().destroy();
        assertFalse(Constant.isWeb);
        assertEquals("", utils.getContent(a));
    }

    //调试按钮：进度框开了又关；网络语音从替代服务保存为 MP3
    @Test
    public void boAndBao() throws Exception {
        MainActivity a = open("你好[1秒]世界");
        a.findViewById(R.id.bo).performClick();
        // bo does its work off the main thread; the wait ends once its progress dialog exists and
        // the success toast has shown, and by then the dialog must be closed.
        until(() -> a.dialog != null && ShadowToast.showedToast("成功！成功！成功！"));
        assertFalse(a.dialog.isShowing());

        SynthesisServer server = new SynthesisServer();
        // start(0) returns the port of a local SynthesisServer, and the property points
        // xutils.host.override at it while bao runs.
        System.setProperty("xutils.host.override", "http://127.0.0.1:" + server.start(0));
        try {
            // Toasts from bo are cleared so the wait below can only see bao's success.
            ShadowToast.reset();
            a.sper.setText("xiaofeng");
            a.findViewById(R.id.bao).performClick();
            until(() -> ShadowToast.showedToast("成功！成功！成功！"));
        } finally {
            // Cleared in finally so that a failure here does not leave later tests aimed at a
            // stopped server.
            System.clearProperty("xutils.host.override");
            server.stop();
        }
        assertFalse(a.dialog.isShowing());
        // The result is an MP3 under homePath holding more than 16000 samples, which is over one
        // second at 16 kHz.
        assertTrue(a.voicePath.startsWith(Constant.homePath) && a.voicePath.endsWith(".mp3"));
        assertTrue(decode(new File(a.voicePath)).length > 16000);
    }

    //背景音乐：标签显示曲名，朗读时轻声播放；ting 停下并放掉播放器，之后停止朗读不出错；
    //带音乐保存时合成的语音交给混音页；不要音乐
    @Test
    public void musicAndTing() throws Exception {
        // b is opened before music is turned on, so it shows no music; it is used later for the
        // music picker.
        MainActivity b = open("没有音乐");
        Constant.isMusic = true;
        Constant.musicName = "雨声";
        Constant.musicPath = "/sdcard/music/雨声.pcm";
        // Robolectric's MediaPlayer shadow prepares only sources with registered media info, here
        // 60000 ms long; the .mp3 path is registered, while musicPath names a .pcm file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("/sdcard/music/雨声.mp3")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity a = open("有音乐");
        assertEquals("雨声", a.musicText.getText().toString());
        a.playView.performClick();
        // mediaPlayer is private, so it is read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(a, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Music plays at a left volume of 0.2 while reading.
        assertEquals(0.2f, shadowOf(player).getLeftVolume(), 0.001f);
        // ting stops and releases the player (END state), and stopTTS afterwards must still run
        // without error.
        a.findViewById(R.id.ting).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        a.stopTTS();
        data.iskaitong = true;
        // Saving with music on writes the synthesized PCM to mixPath/hb.pcm, puts the text in
        // Constant.content, starts the mix page and finishes.
        a.baocun.performClick();
        until(a::isFinishing);
        assertEquals(mixMusic.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("有音乐", Constant.content);
        // hb.pcm is exactly the raw synthesis of the text, with no header added.
        assertEquals(speech("有音乐").length, new File(Constant.mixPath + "hb.pcm").length());
        // but2 opens the music picker; 不要音乐 turns music off and resets the label.
        b.findViewById(R.id.but2).performClick();
        clickText(ShadowDialog.getLatestDialog(), "不要音乐");
        assertFalse(Constant.isMusic);
        assertEquals("添加音乐", b.musicText.getText().toString());
    }

    //调试按钮 mp3Topcm：sdcard/aaa/tts.mp3 解成 16kHz 单声道 PCM，报成功；没有文件报失败
    @Test
    public void mp3ToPcm() throws Exception {
        // The debug button works on aaa under external storage; the folder is empty at first, so
        // the first press fails.
        File dir = new File(Environment.getExternalStorageDirectory(), "aaa");
        dir.mkdirs();
        MainActivity a = open("");
        a.findViewById(R.id.mp3Topcm).performClick();
        until(() -> ShadowToast.showedToast("失败！"));

        byte[] pcm = speech("你好世界");
        File raw = new File(dir, "in.pcm");
        Files.write(raw.toPath(), pcm);
        // Encodes known PCM into tts.mp3, the file the button reads, using the project's encoder
        // at 16000 Hz with one channel.
        Mp3Encoder encoder = new Mp3Encoder();
        encoder.init(raw.getPath(), 1, 64000, 16000, new File(dir, "tts.mp3").getPath());
        encoder.encode();
        encoder.destory();
        a.findViewById(R.id.mp3Topcm).performClick();
        until(() -> ShadowToast.showedToast("成功！"));
        // The decoded tts.pcm must be within 4800 bytes (0.15 s) of the source PCM.
        assertTrue(Math.abs(new File(dir, "tts.pcm").length() - pcm.length) < 4800);
    }

    //分段：标记各自成段，超过 340 字按 340 切（700 字切成 340、340、20，680 字切成两段）；空白段保存时丢掉，朗读时读作“。”
    @Test
    public void segmentSplit() {
        MainActivity a = open("");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 700; i++) {
            // 700 consecutive distinct characters starting at 一, none of which is a marker.
            b.append((char) ('一' + i));
        }
        String s700 = b.toString(), s680 = s700.substring(0, 680);
        // Each marker becomes its own segment, and the single space between ① and ② forms a blank
        // segment.
        a.et.setText("甲① ②" + s700 + "③" + s680);
        // contentVoice builds the list used for saving: the blank segment is dropped and each long
        // run is cut every 340 characters, so 700 becomes 340+340+20 and 680 becomes 340+340.
        a.contentVoice();
        List<String> saved = Arrays.asList("甲", "①", "②", s700.substring(0, 340), s700.substring(340, 680),
                s700.substring(680), "③", s680.substring(0, 340), s680.substring(340));
        assertEquals(saved, a.list);
        // play builds the reading list from position 0; the list is copied before stopTTS, and it
        // differs only by a "。" at index 2 that stands in for the blank segment.
        a.play(a.et.getText().toString(), 0);
        List<String> read = new ArrayList<>(a.list);
        a.stopTTS();
        List<String> expected = new ArrayList<>(saved);
        expected.add(2, "。");
        assertEquals(expected, read);
    }

    /**
     * Builds and fully sets up a new activity, records its controller for stopReading, and sets
     * the editor text unless text is null.
     */
    private MainActivity open(String text) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        controllers.add(c);
        if (text != null) {
            a.et.setText(text);
        }
        return a;
    }

    //输入名称，选格式，等到成功页
    private MainActivity save(String text, String name, boolean wav) throws Exception {
        MainActivity a = open(text);
        a.baocun.performClick();
        installDialog d = (installDialog) ShadowDialog.getLatestDialog();
        d.editName.setText(name);
        d.pay2.performClick();
        // Two installDialogs appear in turn, first for the name and then for the format; comparing
        // identity keeps the name dialog from being taken for the second one.
        until(() -> ShadowDialog.getLatestDialog() instanceof installDialog && ShadowDialog.getLatestDialog() != d);
        installDialog format = (installDialog) ShadowDialog.getLatestDialog();
        (wav ? format.wavView : format.mp3View).performClick();
        // The activity finishes once the file is written and the success page has been started.
        until(a::isFinishing);
        return a;
    }

    /**
     * but5 opens the text tools list, and the item is clicked by its label.
     */
    private static void tool(MainActivity a, String name) {
        a.findViewById(R.id.but5).performClick();
        clickText(ShadowDialog.getLatestDialog(), name);
    }

    private static void clickText(Dialog d, String text) {
        assertTrue(text, clickText(d.getWindow().getDecorView(), text));
    }

    /**
     * Depth-first search for the first TextView whose text equals the label. A match returns
     * performClick's result, which is false when no click listener is set, so the search moves on
     * to later views; the Dialog overload asserts that some listener ran.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reference synthesis with voice xiaofeng, 50 for each of the three settings, at 16000 Hz.
     */
    private static byte[] speech(String text) {
        return SpeechSynthesizer.synthesize(text, "xiaofeng", 50, 50, 50, 16000);
    }

    private static long millis(String text) {
        // At 16 kHz 16-bit mono there are 32 bytes per millisecond, so 32000 bytes give 1000 ms.
        return speech(text).length / 32;
    }

    //主线程排着的事在真实时间过去后才到，边等边处理
    private static void until(BooleanSupplier ok) throws InterruptedException {
        // Thirty-second deadline. Each pass runs queued main-thread work before checking, then
        // sleeps 10 ms so real time can pass.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (ok.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    //解出 16kHz 单声道 MP3 的样本
    private static short[] decode(File mp3) throws Exception {
        Bitstream in = new Bitstream(new FileInputStream(mp3));
        Decoder decoder = new Decoder();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Header h;
        // Every frame must be 16 kHz mono. Samples are written to a byte stream low byte first and
        // then rebuilt into shorts, masking the low byte and letting the high byte carry the sign.
        while ((h = in.readFrame()) != null) {
            assertEquals(16000, h.frequency());
            assertEquals(Header.SINGLE_CHANNEL, h.mode());
            SampleBuffer b = (SampleBuffer) decoder.decodeFrame(h, in);
            for (int i = 0; i < b.getBufferLength(); i++) {
                // write keeps only the low 8 bits of its int, so these two calls store the low
                // byte and then the high byte.
                out.write(b.getBuffer()[i]);
                out.write(b.getBuffer()[i] >> 8);
            }
            in.closeFrame();
        }
        byte[] bytes = out.toByteArray();
        short[] s = new short[bytes.length / 2];
        for (int i = 0; i < s.length; i++) {
            s[i] = (short) ((bytes[2 * i] & 0xff) | bytes[2 * i + 1] << 8);
        }
        return s;
    }

    /**
     * Largest absolute sample in [from, to), with to clipped to the array length; an empty range
     * gives 0. Math.abs works on the short widened to int, so -32768 gives 32768 without overflow.
     */
    private static int peak(short[] s, int from, int to) {
        int p = 0;
        for (int i = from; i < Math.min(to, s.length); i++) {
            p = Math.max(p, Math.abs(s[i]));
        }
        return p;
    }
}
