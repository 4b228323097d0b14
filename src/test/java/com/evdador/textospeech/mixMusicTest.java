/*
 * Checks the music-mixing screen with Robolectric. Each test writes raw 16-bit little-endian PCM
 * for a voice track (hb.pcm in the mix folder) and a music track, then opens mixMusic, fills in
 * its name dialog, picks an output format and checks the file written to the home folder. The
 * static helpers act on whatever dialog is latest, so name must run while the name dialog is on
 * top, and format must run after it.
 */
package com.evdador.textospeech;

import android.app.Dialog;
import android.widget.EditText;

import com.evdador.textospeech.localmusic.localMusicTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class mixMusicTest {

    @Before
    public void setUp() {
        utils.createFolder();
        Constant.musicName = "a.mp3";
        // Each test fills this PCM path with pcm(), and the mix reads its music from here.
        Constant.musicPath = Constant.mixPath + "music.pcm";
        Constant.content = "有音乐的 语音\n";
    }

    //名称被拒（符号、空、已有）；存 WAV：长度随语音，音乐变小声并重复，和不溢出；文字存在 txt；打开成功页
    @Test
    public void mixAsWav() throws Exception {
        short[] voice = new short[3000];
        // Voice samples sit near full scale, so adding music must clip. At i=0, 32000 +
        // round(30000*0.2) = 38000, which clamps to 32767. At i=1, -32000 + round(-29999*0.2) =
        // -38000, which clamps to -32768.
        for (int i = 0; i < voice.length; i++) voice[i] = (short) (i % 3 == 0 ? 32000 : i % 3 == 1 ? -32000 : i);
        short[] music = new short[1000];
        // There are only 1000 music samples against 3000 voice samples, so the music must repeat
        // three times; the check indexes it with i % 1000.
        for (int i = 0; i < music.length; i++) music[i] = (short) (i % 2 == 0 ? 30000 : -30000 + i);
        pcm(Constant.mixPath + "hb.pcm", voice);
        pcm(Constant.musicPath, music);
        // An existing 有了.mp3 in the home folder makes the name 有了 count as taken.
        new File(Constant.homePath + "有了.mp3").createNewFile();

        mixMusic m = Robolectric.buildActivity(mixMusic.class).setup().get();
        name("a,b");
        assertEquals("名称不能有符号！", ShadowToast.getTextOfLatestToast());
        name(" ");
        assertEquals("名称不能为空！", ShadowToast.getTextOfLatestToast());
        name("有了");
        assertEquals("名称已存在，请重新填写！", ShadowToast.getTextOfLatestToast());
        name("混音");
        format(m, R.id.wavView);

        byte[] wav = Files.readAllBytes(new File(Constant.homePath + "混音.wav").toPath());
        // The length follows the voice only: 44 header bytes plus 2 bytes for each of 3000 samples
        // gives 6044.
        assertEquals(44 + 2 * voice.length, wav.length);
        ByteBuffer b = ByteBuffer.wrap(wav, 44, wav.length - 44).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < voice.length; i++) {
            int want = Math.max(-32768, Math.min(32767, voice[i] + Math.round(music[i % 1000] * 0.2f)));
            assertEquals("sample " + i, want, b.getShort());
        }
        // The txt copy stores spaces as 다 and newlines as 비, so they are mapped back before
        // comparing.
        assertEquals(Constant.content, utils.getTXT(Constant.txtPath + "混音.txt").replace("다", " ").replace("비", "\n"));
    }

    //存 MP3：音乐比语音长时截到语音的长度
    @Test
    public void mixAsMp3() throws Exception {
        pcm(Constant.mixPath + "hb.pcm", new short[16000]);
        short[] music = new short[48000];
        for (int i = 0; i < music.length; i++) music[i] = (short) (20000 * Math.sin(i / 5.0));
        pcm(Constant.musicPath, music);
        mixMusic m = Robolectric.buildActivity(mixMusic.class).setup().get();
        name("混音二");
        format(m, R.id.mp3View);

        // The decoded length must be within 2000 samples of the voice's 16000, not near the
        // music's 48000, so longer music is cut to the voice.
        assertEquals(16000, localMusicTest.decode(Constant.homePath + "混音二.mp3").length, 2000);
    }

    static void pcm(String path, short[] s) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(s.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // asShortBuffer writes into the same backing array, so b.array() holds the samples without
        // flipping b.
        b.asShortBuffer().put(s);
        FileOutputStream out = new FileOutputStream(path);
        out.write(b.array());
        out.close();
    }

    static void name(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editName)).setText(name);
        d.findViewById(R.id.pay2).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static void format(mixMusic m, int id) throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Polls up to 3000 times, 10 ms apart (about 30 s), idling the looper so posted work runs,
        // and stops once the screen finishes.
        for (int i = 0; i < 3000 && !m.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // Finishing is not enough on its own: the next started activity must be the success
        // screen.
        assertEquals(success.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }
}
