/*
 * Robolectric tests for the local-music screens, which choose or cut a background track. Each test
 * builds MP3 tones with the LAME encoder and writes them to external storage. It registers them as
 * rows in a files table opened through mediaProvider. It then drives localMusicActivity or
 * cutMusicActivity and checks the Constant fields and the PCM and MP3 files left in
 * Constant.mixPath. mp3Topcm is also called directly, to check resampling and failure reporting.
 * Decoding reports back on other threads, so the tests poll with waitFor, which sleeps and drains
 * the main looper.
 */
package com.evdador.textospeech.localmusic;

import android.Manifest;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.mediaProvider;

import de.sciss.jump3r.lowlevel.LameEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class localMusicTest {
    /**
     * Static so that the static row() helper can insert into it; setUp replaces it before each
     * test, and tearDown closes it.
     */
    private static SQLiteDatabase db;

    @Before
    public void setUp() {
        // row() fills exactly these five columns, so the schema and that helper must change
        // together.
        db = mediaProvider.open("create table files (_data text, _size integer, mime_type text, date_modified integer, duration integer)");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // These statics are what the pick and cut tests assert on, so they are reset here to keep
        // one test from leaking into the next.
        Constant.isMusic = false;
        Constant.musicName = "";
        Constant.musicPath = "";
    }

    @After
    public void tearDown() {
        db.close();
    }

    //只列出 mp3，新的在前；选中 44.1kHz 立体声的一首：解码成 16kHz 单声道 pcm（进度对话框），旁边放原样的 mp3，成为背景音乐
    @Test
    public void pickMusic() throws Exception {
        // a.mp3 is 2 s of a 44.1 kHz stereo tone; the reference is kept so its bytes can be
        // compared with the copy placed next to the PCM.
        File a = mp3("a.mp3", 44100, 2, 2);
        row(a, "audio/mpeg", 100);
        // b.mp3 has an empty mime type and still shows up, while the ogg row does not;
        // date_modified 200 puts b.mp3 above a.mp3 at 100.
        row(mp3("b.mp3", 16000, 1, 1), "", 200);
        row(write("c.ogg", new byte[100]), "audio/ogg", 300);
        localMusicActivity act = Robolectric.buildActivity(localMusicActivity.class).setup().get();
        // The list fills in asynchronously, so wait until both rows are attached before reading
        // them.
        waitFor(() -> act.mRecyclerView.getChildCount() == 2);
        assertEquals("b.mp3", name(act, 0));
        assertEquals("a.mp3", name(act, 1));

        // Child 1 is a.mp3 because of the newest-first order.
        act.mRecyclerView.getChildAt(1).performClick();
        assertTrue(act.decodePd.isShowing());
        // The activity finishes itself once decoding succeeds, so finishing marks the end of the
        // whole pick.
        waitFor(act::isFinishing);
        assertTrue(Constant.isMusic);
        assertEquals("a.mp3", Constant.musicName);
        assertEquals(Constant.mixPath + "music.pcm", Constant.musicPath);
        assertEquals(100, act.decodePd.getProgress());
        short[] pcm = samples(new File(Constant.musicPath));
        // 2 s at 16 kHz mono is 32000 samples; the 1500 tolerance allows for extra or missing
        // samples at the ends from MP3 framing.
        assertEquals(32000, pcm.length, 1500);
        // Samples 8000 to 24000 are one second at 16 kHz, and a 440 Hz tone crosses zero about 880
        // times in that second, so the pitch survived the rate change.
        assertEquals(880, crossings(pcm, 8000, 24000), 10);
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(Constant.musicPath.replace(".pcm", ".mp3")).toPath()));
    }

    //剪切：选开始 1 秒、结束 2 秒，这一段成为 music.pcm，旁边编码出 music.mp3；结束不大于开始被拒
    @Test
    public void cutMusic() throws Exception {
        // d.mp3 is 3 s of 16 kHz mono, so its PCM needs no resampling and byte offsets map
        // straight to seconds.
        row(mp3("d.mp3", 16000, 1, 3), "audio/mpeg", 100);
        cutMusicActivity act = Robolectric.buildActivity(cutMusicActivity.class).setup().get();
        waitFor(() -> act.mRecyclerView.getChildCount() == 1);
        act.mRecyclerView.getChildAt(0).performClick();
        waitFor(() -> act.cutView != null);
        assertEquals(View.GONE, act.mRecyclerView.getVisibility());
        // The seek bars count whole seconds, so a 3 s file gives a max of 3.
        assertEquals(3, act.endSeek.getMax());
        // Start and end both at 2 makes the end not greater than the start, so the cut must be
        // refused with a toast.
        act.startSeek.setProgress(2);
        act.endSeek.setProgress(2);
        act.findViewById(R.id.cut).performClick();
        assertEquals("结束时间要大于开始时间！", ShadowToast.getTextOfLatestToast());
        act.startSeek.setProgress(1);
        assertEquals("开始：00:01", ((TextView) act.findViewById(R.id.startText)).getText().toString());
        act.findViewById(R.id.cut).performClick();
        waitFor(act::isFinishing);

        assertTrue(Constant.isMusic);
        assertEquals("d.mp3 00:01-00:02", Constant.musicName);
        byte[] source = Files.readAllBytes(new File(Constant.mixPath + "source.pcm").toPath());
        // At 16 kHz mono 16-bit, one second is 32000 bytes, so the 1 s to 2 s cut is bytes 32000
        // up to 64000 of source.pcm.
        assertArrayEquals(Arrays.copyOfRange(source, 32000, 64000), Files.readAllBytes(new File(Constant.musicPath).toPath()));
        // Decoding the encoded music.mp3 again should give about one second, or 16000 samples.
        short[] played = decode(Constant.musicPath.replace(".pcm", ".mp3"));
        assertEquals(16000, played.length, 2000);
    }

    //8kHz 的 mp3 升到 16kHz，进度报到 100；坏文件、不存在的文件报失败
    @Test
    public void decodeRates() throws Exception {
        // One second of an 8 kHz tone should come out as about 16000 samples after upsampling.
        short[] pcm = decode(mp3("e.mp3", 8000, 1, 1).getPath());
        assertEquals(16000, pcm.length, 4000);
        // Samples 4000 to 12000 span half a second at 16 kHz, so a 440 Hz tone gives about 440
        // sign changes.
        assertEquals(440, crossings(pcm, 4000, 12000), 8);
        // A Vector, because the callbacks may arrive on other threads while the test thread polls
        // the size.
        final List<String> events = new Vector<>();
        DecodeOperateInterface log = new DecodeOperateInterface() {
            public void updateDecodeProgress(int progress) { }
            public void decodeSuccess() { events.add("ok"); }
            public void decodeFail() { events.add("fail"); }
        };
        // A file holding text instead of MP3 data, then a path with no file at all; each must end
        // in decodeFail.
        mp3Topcm.getInstance().convertMusicFileToPcmFile(write("bad.mp3", "不是音乐".getBytes("UTF-8")).getPath(), dir() + "/bad.pcm", log);
        mp3Topcm.getInstance().convertMusicFileToPcmFile(dir() + "/none.mp3", dir() + "/none.pcm", log);
        // Waits up to about 30 s for both callbacks; both are "fail", so their arrival order does
        // not matter.
        for (int i = 0; i < 3000 && events.size() < 2; i++) Thread.sleep(10);
        assertEquals(Arrays.asList("fail", "fail"), events);
    }

    static String dir() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** An MP3 of a 440 Hz tone, the same on every channel. */
    static File mp3(String name, int rate, int channels, int seconds) throws Exception {
        // The buffer holds rate × seconds frames of 16-bit samples per channel; for a.mp3 that is
        // 44100 × 2 × 2 × 2 = 352800 bytes.
        ByteBuffer pcm = ByteBuffer.allocate(rate * seconds * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < rate * seconds; i++) {
            // An amplitude of 10000 stays well inside the short range, and each channel of a frame
            // gets the same sample.
            for (int c = 0; c < channels; c++) pcm.putShort((short) (10000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        // 64 kbps, with mono mode for one channel and joint stereo otherwise.
        LameEncoder enc = new LameEncoder(new AudioFormat(rate, 16, channels, true, false), 64,
                channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO, LameEncoder.QUALITY_MIDDLE, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[enc.getMP3BufferSize()];
        int chunk = enc.getPCMBufferSize();
        byte[] all = pcm.array();
        // Feeds the encoder at most getPCMBufferSize bytes at a time; the last chunk may be
        // shorter.
        for (int off = 0; off < all.length; off += chunk) {
            out.write(buf, 0, enc.encodeBuffer(all, off, Math.min(chunk, all.length - off), buf));
        }
        // encodeFinish flushes the frames still buffered inside the encoder, without which the
        // tail of the tone would be lost.
        out.write(buf, 0, enc.encodeFinish(buf));
        enc.close();
        return write(name, out.toByteArray());
    }

    static File write(String name, byte[] bytes) throws Exception {
        File f = new File(dir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(bytes);
        out.close();
        return f;
    }

    static void row(File f, String mime, long date) {
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("_size", f.length());
        v.put("mime_type", mime);
        v.put("date_modified", date);
        // Every row gets the same duration of 1000.
        v.put("duration", 1000);
        db.insert("files", null, v);
    }

    /** The PCM mp3Topcm makes of an MP3. */
    public static short[] decode(String mp3) throws Exception {
        // The PCM goes next to the MP3, with ".pcm" appended to its full name.
        final File pcm = new File(mp3 + ".pcm");
        // done[0] ends the wait on either callback; done[1] is set only on success.
        final boolean[] done = new boolean[2];
        mp3Topcm.getInstance().convertMusicFileToPcmFile(mp3, pcm.getPath(), new DecodeOperateInterface() {
            public void updateDecodeProgress(int progress) { }
            public void decodeSuccess() { done[1] = true; done[0] = true; }
            public void decodeFail() { done[0] = true; }
        });
        for (int i = 0; i < 3000 && !done[0]; i++) Thread.sleep(10);
        // Fails on a decodeFail callback and also when no callback came within about 30 s.
        assertTrue(done[1]);
        return samples(pcm);
    }

    static short[] samples(File f) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Each sample is two little-endian bytes; an odd trailing byte is dropped by the integer
        // division.
        short[] s = new short[b.remaining() / 2];
        b.asShortBuffer().get(s);
        return s;
    }

    /** Sign changes between two sample indexes: twice the frequency over one second at 16 kHz. */
    static int crossings(short[] s, int from, int to) {
        int n = 0;
        // Zero counts as non-negative; starting at from + 1 keeps s[i - 1] in range, and the
        // caller must keep from ≥ 0 and to ≤ s.length.
        for (int i = from + 1; i < to; i++) if ((s[i - 1] < 0) != (s[i] < 0)) n++;
        return n;
    }

    static String name(localMusicActivity act, int row) {
        return ((TextView) act.mRecyclerView.getChildAt(row).findViewById(R.id.name)).getText().toString();
    }

    /**
     * A functional interface, so that waitFor can take lambdas and method references.
     */
    interface cond { boolean ok(); }

    static void waitFor(cond c) throws InterruptedException {
        // Up to 3000 checks of 10 ms each, about 30 s, running posted main-looper tasks between
        // checks; the final assert reports a timeout.
        for (int i = 0; i < 3000 && !c.ok(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(c.ok());
    }
}
