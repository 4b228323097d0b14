// Stand-in: replaces the native (JNI, LAME-based) MP3 encoder com.example.ty.mp3encoder.jni.Mp3Encoder,
// which cannot be had here. Written from the app's calls only; the encoding is handed to de.sciss:jump3r,
// a Java port of LAME.
//
// About the arguments: the input is 16-bit little-endian PCM at sampleRate with the given number of
// channels; the callers pass the synthesizer's 16 kHz and bitRate 16*14*1024 (229376 bit/s). At 16 kHz an
// MP3 is MPEG-2 layer III, whose bitrates are 8..160 kbit/s; the valid bitrate nearest to the one asked is
// used (160 kbit/s for what the callers ask).
package com.example.ty.mp3encoder.jni;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * init(pcmPath, channels, bitRate, sampleRate, mp3Path) opens both files and returns 0, or -1 when
 * the PCM cannot be opened and -2 when the MP3 cannot be created; encode() writes the whole MP3;
 * destory() closes everything.
 */
public class Mp3Encoder {

    private static final int[] MPEG2_KBPS = {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    private InputStream in;
    private OutputStream out;
    private LameEncoder encoder;
    private int frameBytes;

    public int init(String pcmPath, int channels, int bitRate, int sampleRate, String mp3Path) {
        destory();
        try {
            in = new BufferedInputStream(new FileInputStream(pcmPath));
        } catch (IOException e) {
            return -1;
        }
        try {
            out = new BufferedOutputStream(new FileOutputStream(mp3Path));
        } catch (IOException e) {
            destory();
            return -2;
        }
        int ch = channels == 2 ? 2 : 1;
        int kbps = MPEG2_KBPS[0];
        for (int k : MPEG2_KBPS) {
            if (Math.abs(k * 1000 - bitRate) < Math.abs(kbps * 1000 - bitRate)) {
                kbps = k;
            }
        }
        AudioFormat pcm = new AudioFormat(sampleRate, 16, ch, true, false);
        encoder = new LameEncoder(pcm, kbps, ch == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                LameEncoder.QUALITY_MIDDLE, false);
        frameBytes = 2 * ch;
        return 0;
    }

    public void encode() {
        if (encoder == null) {
            return;
        }
        byte[] pcm = new byte[encoder.getPCMBufferSize() / frameBytes * frameBytes];
        // LAME's worst case is 1.25 bytes per sample plus 7200; the jump3r default is smaller than that
        // at high bitrates for 16 kHz.
        byte[] mp3 = new byte[pcm.length + 7200];
        try {
            int filled = 0;
            int n;
            while ((n = in.read(pcm, filled, pcm.length - filled)) != -1) {
                filled += n;
                if (filled == pcm.length) {
                    out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, filled, mp3));
                    filled = 0;
                }
            }
            filled = filled / frameBytes * frameBytes;   // an odd trailing byte is no sample
            if (filled > 0) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, filled, mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void destory() {
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (encoder != null) {
            encoder.close();
        }
        in = null;
        out = null;
        encoder = null;
    }
}
