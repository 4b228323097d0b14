/*
 * Robolectric tests for the saved-voice screens: the list in localVoiceActivity, the player in
 * localVoiceContentActivity with its localVoiceDialog, and exportHelpActivity. The helpers write
 * WAV and MP3 files into Constant.homePath and register a length for each path with
 * ShadowMediaPlayer, so the shadowed player can report a duration and play. A test chooses the
 * file for the content screen by setting Constant.voiceName and Constant.voicePath before building
 * it. setUp points the Constant folders at the current external storage and empties them; tearDown
 * puts the previous values back. idle() gives background threads time to post to the main looper,
 * then runs what they posted.
 */
package com.evdador.textospeech.localvoice;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.home.ttsContentActivity;
import com.evdador.textospeech.utils;

import de.sciss.jump3r.lowlevel.LameEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import javax.sound.sampled.AudioFormat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class localVoiceTest {
    private Application app;
    /**
     * Holds the Constant folder paths found before the test, so that tearDown can restore them.
     */
    private String[] paths;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        //每个测试的外部存储是新的临时文件夹，Constant 的路径只在第一次算出
        paths = new String[]{Constant.homePath, Constant.txtPath, Constant.pcmPath, Constant.mixPath};
        Constant.homePath = Environment.getExternalStorageDirectory() + "/" + Constant.name + "/";
        Constant.txtPath = Constant.homePath + "txt/";
        Constant.pcmPath = Constant.homePath + "pcm/";
        Constant.mixPath = Constant.homePath + "mix/";
        // Starts from an empty home folder by deleting anything left there, recursively.
        delete(new File(Constant.homePath));
    }

    @After
    public void tearDown() {
        Constant.homePath = paths[0];
        Constant.txtPath = paths[1];
        Constant.pcmPath = paths[2];
        Constant.mixPath = paths[3];
    }

    //列出保存的语音（新的在前），打开一个，确认后才删除文件与这一行
    @Test
    public void listOpenAndDeleteAfterConfirming() throws Exception {
        String wav = wav("甲", 2000);
        String mp3 = mp3("乙", 2000);
        // Making the MP3 5 s newer than the WAV puts 乙 in row 0 under the newest-first order.
        new File(mp3).setLastModified(new File(wav).lastModified() + 5000);
        // The permission is granted before the activity is built; without it, the screen shows the
        // empty view instead of the list.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        localVoiceActivity a = Robolectric.buildActivity(localVoiceActivity.class).setup().get();
        RecyclerView re = a.mRecyclerView;
        // The RecyclerView has no child views until it is measured and laid out.
        layout(re);
        assertEquals("乙.mp3", text(re.getChildAt(0), R.id.name));
        assertEquals("甲.wav", text(re.getChildAt(1), R.id.name));

        re.getChildAt(0).findViewById(R.id.voiceItem).performClick();
        assertEquals(localVoiceContentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The click hands over the choice through the statics: the name without its extension and
        // the full path.
        assertEquals("乙", Constant.voiceName);
        assertEquals(mp3, Constant.voicePath);

        re.getChildAt(1).findViewById(R.id.detele).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否删除甲.wav呢？", shadowOf(d).getMessage().toString());
        // The negative button only closes the dialog; the file must still exist afterwards.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        assertTrue(new File(wav).exists());
        re.getChildAt(1).findViewById(R.id.detele).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Laying out again drops the deleted row's view, so the child count reflects the adapter.
        layout(re);
        assertFalse(new File(wav).exists());
        assertEquals(1, re.getChildCount());
        assertEquals("乙.mp3", text(re.getChildAt(0), R.id.name));
    }

    //没有权限，或有权限但还没有语音，按钮去朗读页
    @Test
    public void noFilesOrNoPermissionLeadToReading() {
        // The first pass runs without the permission. The second runs with it granted at the end
        // of the first pass, but setUp left no files. Both passes must show the empty view and
        // lead to the reading screen.
        for (int i = 0; i < 2; i++) {
            localVoiceActivity a = Robolectric.buildActivity(localVoiceActivity.class).setup().get();
            assertEquals(View.VISIBLE, a.kongView.getVisibility());
            assertEquals(View.GONE, a.mRecyclerView.getVisibility());
            a.makeVoice.performClick();
            assertEquals(ttsContentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            // Going to the reading screen also finishes this one.
            assertTrue(a.isFinishing());
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    //保存的文字原样显示；播放到结尾停一次，循环时重新播放；拖动进度条跳到该处；暂停
    @Test
    public void playOnceThenLoopAndSeek() throws Exception {
        String wav = wav("丙", 2000);
        // The text is saved under txtPath with the same name as the voice, which is how the
        // content screen finds it.
        utils.saveTXT(Constant.txtPath + "丙.txt", "你好 世界\n第二行");
        localVoiceContentActivity c = open("丙", wav);
        assertEquals("丙", c.name.getText().toString());
        // The 2000 ms registered for this path shows as 00:02.
        assertEquals("00:00/00:02", c.timeView.getText().toString());
        // The text loads behind a progress dialog; wait until the dialog closes before reading et.
        for (int i = 0; i < 3000 && c.pd.isShowing(); i++) idle();
        assertEquals("你好 世界\n第二行", c.et.getText().toString());

        c.image.performClick();
        assertTrue(c.m.isPlaying());
        assertEquals(R.mipmap.pauseicon, shadowOf(c.image.getDrawable()).getCreatedFromResId());
        // Advancing the main looper by 2.1 s runs the shadow player past its 2000 ms end.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(c.m.isPlaying());
        assertEquals(R.mipmap.playicon, shadowOf(c.image.getDrawable()).getCreatedFromResId());

        // With loop mode 0 set through utils, the player is playing again after the same 2.1 s.
        utils.setLoop(0, c);
        c.image.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(c.m.isPlaying());

        SeekBar.OnSeekBarChangeListener drag = shadowOf(c.seek).getOnSeekBarChangeListener();
        // Start and stop tracking are called around setProgress as a real drag would call them,
        // and the player's position is checked only after the stop call.
        drag.onStartTrackingTouch(c.seek);
        c.seek.setProgress(1500);
        drag.onStopTrackingTouch(c.seek);
        idle();
        // The player sits at exactly the 1500 ms that was dragged to.
        assertEquals(1500, c.m.getCurrentPosition());
        Thread.sleep(250); //进度线程读到新位置；它刷新进度条是投到主线程的，idle 时按先后执行
        idle();
        // 1500 ms shows as 00:01, so seconds are truncated, not rounded.
        assertEquals("00:01/00:02", c.timeView.getText().toString());

        c.image.performClick();
        assertFalse(c.m.isPlaying());
        assertEquals(R.mipmap.playicon, shadowOf(c.image.getDrawable()).getCreatedFromResId());
        // Closes the screen; goBack accepts a null view.
        c.goBack(null);
        assertTrue(c.isFinishing());
        Thread.sleep(200); //进度线程看到停止后退出
    }

    //对话框各部分：分享（微信未装时提示）、导出与导出帮助、文字大小、循环；设置保存下来
    @Test
    public void dialogSections() throws Exception {
        String wav = wav("丁", 2000);
        localVoiceContentActivity c = open("丁", wav);

        localVoiceDialog d = dialog(c, R.id.linear1);
        // Share is tried first with no WeChat package installed, which must only show a toast.
        d.but1.performClick();
        assertEquals("您手机没有安装微信，无法分享！", ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering the package lets the next share click go through.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        d.but1.performClick();
        assertFalse(d.isShowing());
        // The started intent wraps the real send intent in EXTRA_INTENT.
        Intent send = shadowOf(c).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm", send.getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared as a content URI with a read grant, not as a file path.
        assertEquals("content", uri.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the URI through the app's own resolver must give the WAV's display name and its
        // exact byte size.
        Cursor shared = app.getContentResolver().query(uri, null, null, null, null);
        assertTrue(shared.moveToFirst());
        assertEquals("丁.wav", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(new File(wav).length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        shared.close();

        d = dialog(c, R.id.linear2);
        assertTrue(d.name.getText().toString().contains("1免费文字转语音"));
        d.but6.performClick();
        Intent help = shadowOf(c).getNextStartedActivity();
        assertEquals(exportHelpActivity.class.getName(), help.getComponent().getClassName());
        // The help screen is built from the started intent and closed again through goBack.
        Robolectric.buildActivity(exportHelpActivity.class, help).setup().get().goBack(null);
        d.but_qita.performClick();
        // The other export target carries no component, unlike the WeChat share.
        assertEquals(null, ((Intent) shadowOf(c).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getComponent());

        d = dialog(c, R.id.linear3);
        // The current text size option is highlighted in colorApp.
        assertEquals(app.getResources().getColor(R.color.colorApp), d.but8.getCurrentTextColor());
        d.but10.performClick();
        // but10 sets the text size to 23; reopening the screen with the same file gives 23 again,
        // so the setting is stored.
        assertEquals(23f, c.et.getTextSize(), 0.01);
        assertEquals(23f, open("丁", wav).et.getTextSize(), 0.01);

        d = dialog(c, R.id.linear4);
        // but12 is highlighted at first. After but13 is clicked, the stored loop value is 0 and
        // the reopened dialog highlights but13.
        assertEquals(app.getResources().getColor(R.color.colorApp), d.but12.getCurrentTextColor());
        d.but13.performClick();
        assertEquals(0, utils.getLoop(c));
        d = dialog(c, R.id.linear4);
        assertEquals(app.getResources().getColor(R.color.colorApp), d.but13.getCurrentTextColor());
        c.goBack(null);
    }

    //MP3 读不出的文件，时长取播放器的；不经返回键关掉界面（如被系统销毁）也停止播放
    @Test
    public void unreadableFileAndDestroy() throws Exception {
        utils.createFolder();
        String path = Constant.homePath + "庚.m4a";
        // An empty .m4a that cannot be read as MP3, so its 2000 ms duration can only come from the
        // player's registered info.
        new FileOutputStream(path).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Constant.voiceName = "庚";
        Constant.voicePath = path;
        ActivityController<localVoiceContentActivity> ac = Robolectric.buildActivity(localVoiceContentActivity.class).setup();
        localVoiceContentActivity c = ac.get();
        assertEquals("00:00/00:02", c.timeView.getText().toString());
        c.image.performClick();
        assertTrue(c.m.isPlaying());
        // Pause, stop and destroy without goBack, as when the system ends the screen.
        ac.pause().stop().destroy();
        assertFalse(c.m.isPlaying());
        assertTrue(c.isChanging);
    }

    //时长：WAV 取播放器的，MP3 按文件大小与码率估算；一小时以上显示时:分:秒
    @Test
    public void durationOfWavAndMp3() throws Exception {
        // 3723000 ms is 1 h 2 min 3 s, shown as 01:02:03; the seek bar's max is the duration in
        // milliseconds.
        localVoiceContentActivity c = open("戊", wav("戊", 3723000));
        assertEquals("00:00/01:02:03", c.timeView.getText().toString());
        assertEquals(3723000, c.seek.getMax());
        c.goBack(null);

        String mp3 = mp3("己", 2000);
        c = open("己", mp3);
        // The MP3 estimate is 8 × bytes × 1024 / 32000 at 32 kbps. A file of 8000 bytes would give
        // 8 × 8000 × 1024 / 32000 = 2048, displayed as 00:02.
        assertEquals(8 * new File(mp3).length() * 1024 / 32000, c.seek.getMax());
        assertEquals("00:00/00:02", c.timeView.getText().toString());
        // No text was saved for 己, so the screen shows the lost-text message.
        assertEquals("文本记录已丢失！", c.et.getText().toString());
        c.goBack(null);
    }

    /** Opens the dialog from the bottom row, checking that only its own section shows. */
    private static localVoiceDialog dialog(localVoiceContentActivity c, int row) {
        // Clicks one row of the bottom bar, which opens the dialog on that row's section.
        c.findViewById(row).performClick();
        localVoiceDialog d = (localVoiceDialog) ShadowDialog.getLatestDialog();
        View[] sections = {d.l1, d.l2, d.l3, d.l4};
        int[] rows = {R.id.linear1, R.id.linear2, R.id.linear3, R.id.linear4};
        for (int i = 0; i < 4; i++) {
            // Exactly the matching section is visible and the other three are gone.
            assertEquals(rows[i] == row ? View.VISIBLE : View.GONE, sections[i].getVisibility());
        }
        return d;
    }

    private localVoiceContentActivity open(String name, String path) {
        Constant.voiceName = name;
        Constant.voicePath = path;
        return Robolectric.buildActivity(localVoiceContentActivity.class).setup().get();
    }

    private static void layout(RecyclerView re) {
        // Unspecified measure specs, then a fixed 1000 × 5000 layout large enough for every row to
        // be attached.
        re.measure(0, 0);
        re.layout(0, 0, 1000, 5000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void idle() throws InterruptedException {
        // The sleep lets background threads post their results before the main looper runs them.
        Thread.sleep(10);
        shadowOf(getMainLooper()).idle();
    }

    private static void delete(File f) {
        // listFiles returns null for a plain file or a missing folder, which ends the recursion
        // there.
        File[] files = f.listFiles();
        if (files != null) for (File child : files) delete(child);
        f.delete();
    }

    /** A saved WAV of the app's format (a little silence), the player knowing its length. */
    private String wav(String name, int ms) throws Exception {
        utils.createFolder();
        // The WAV's real length does not matter; the duration the player reports comes only from
        // the MediaInfo registered below.
        FileOutputStream out = new FileOutputStream(Constant.pcmPath + "p.pcm");
        out.write(new byte[3200]);
        out.close();
        String path = Constant.homePath + name + ".wav";
        utils.PcmToWav(Constant.pcmPath + "p.pcm", path);
        // Registered under the same path the content screen is given through Constant.voicePath.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return path;
    }

    /** A saved MP3 (16 kHz mono, 32 kbps) encoded by LAME. */
    private String mp3(String name, int ms) throws Exception {
        utils.createFolder();
        // 32 kbps is the rate the duration test's estimate divides by.
        LameEncoder lame = new LameEncoder(new AudioFormat(16000, 16, 1, true, false), 32, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_LOW, false);
        // 16000 samples per second × 2 bytes is 32 bytes per millisecond, so 2000 ms gives 64000
        // bytes of silence.
        byte[] pcm = new byte[ms * 32];
        byte[] buf = new byte[lame.getMP3BufferSize()];
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        for (int off = 0; off < pcm.length; off += lame.getPCMBufferSize()) {
            mp3.write(buf, 0, lame.encodeBuffer(pcm, off, Math.min(lame.getPCMBufferSize(), pcm.length - off), buf));
        }
        // Flushes the frames still buffered inside the encoder before the file is written.
        mp3.write(buf, 0, lame.encodeFinish(buf));
        lame.close();
        String path = Constant.homePath + name + ".mp3";
        FileOutputStream out = new FileOutputStream(path);
        mp3.writeTo(out);
        out.close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return path;
    }
}
