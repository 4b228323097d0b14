/*
 * Checks the utils file helpers on real files: mergePcm with a pause token, the header PcmToWav
 * writes, getAllFiles on a present and an absent folder, and the marks saveTXT uses for spaces and
 * newlines.
 */
package com.evdador.textospeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class utilsTest {

    //两段语音之间的停顿“2”是两秒静音，WAV 头写明 16kHz 16 位单声道
    @Test
    public void mergeWithPauseThenWav() throws Exception {
        utils.createFolder();
        write(Constant.pcmPath + "0.pcm", new byte[]{1, 2, 3, 4});
        write(Constant.pcmPath + "2.pcm", new byte[]{5, 6});
        String out = Constant.mixPath + "hb.pcm";
        // The bare "2" between the two paths is a two-second pause.
        assertTrue(utils.mergePcm(Arrays.asList(Constant.pcmPath + "0.pcm", "2", Constant.pcmPath + "2.pcm"), out, RuntimeEnvironment.getApplication()));
        byte[] merged = read(out);
        // The result is 4 bytes, then 2 × 32000 zero bytes of silence, then 2 bytes: 64006 in
        // total.
        assertEquals(4 + 2 * 32000 + 2, merged.length);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 0}, Arrays.copyOf(merged, 5));
        // The second file starts two bytes before the end, after the silence.
        assertEquals(5, merged[merged.length - 2]);

        utils.PcmToWav(out, Constant.homePath + "a.wav");
        RandomAccessFile wav = new RandomAccessFile(Constant.homePath + "a.wav", "r");
        byte[] header = new byte[44];
        wav.readFully(header);
        assertEquals(44 + merged.length, wav.length());
        assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
        assertEquals("WAVEfmt ", new String(header, 8, 8, "US-ASCII"));
        // Offsets 24, 28 and 40 hold the sample rate, byte rate and data size; 32000 = 16000 Hz ×
        // 2 bytes × 1 channel.
        assertEquals(16000, le(header, 24));
        assertEquals(32000, le(header, 28));
        assertEquals(merged.length, le(header, 40));
        // Byte 22 is the channel count, and byte 34 is the bits per sample.
        assertEquals(1, header[22]);
        assertEquals(16, header[34]);
        wav.close();
        assertEquals(1, utils.getAllFiles(Constant.homePath, 0).length());
        // A folder that does not exist gives null.
        assertEquals(null, utils.getAllFiles(Constant.homePath + "none/", 0));
    }

    //空格与换行按约定的记号保存，读出原样，由朗读页还原
    @Test
    public void savedTextRoundTrip() {
        utils.createFolder();
        String text = "你好 世界\n第二行";
        utils.saveTXT(Constant.txtPath + "a.txt", text);
        String saved = utils.getTXT(Constant.txtPath + "a.txt");
        // Spaces are saved as 다 and newlines as 비.
        assertEquals("你好다世界비第二行", saved);
        assertEquals(text, saved.replaceAll("다", " ").replaceAll("비", "\n"));
    }

    private static int le(byte[] b, int o) {
        // Reads a little-endian 32-bit int, masking each byte so sign extension does not spread
        // into higher bits.
        return (b[o] & 0xff) | (b[o + 1] & 0xff) << 8 | (b[o + 2] & 0xff) << 16 | (b[o + 3] & 0xff) << 24;
    }

    private static void write(String path, byte[] data) throws Exception {
        FileOutputStream out = new FileOutputStream(path);
        out.write(data);
        out.close();
    }

    private static byte[] read(String path) throws Exception {
        RandomAccessFile f = new RandomAccessFile(new File(path), "r");
        byte[] b = new byte[(int) f.length()];
        f.readFully(b);
        f.close();
        return b;
    }
}
