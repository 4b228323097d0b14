/*
 * A single shared instance starts a new thread for each convertMusicFileToPcmFile call. decode
 * runs JLayer's Bitstream and Decoder frame by frame and averages each frame's interleaved
 * channels into one sample. It feeds that sample to a resampler built from the first frame's rate,
 * which writes 16-bit little-endian bytes to a buffered output. Progress compares the bytes pulled
 * through a counting FilterInputStream with the file length. Success means at least one frame was
 * decoded with no exception.
 */
package com.evdador.textospeech.localmusic;

import com.evdador.textospeech.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Decodes an MP3 into the app's PCM (16 kHz, 16-bit little-endian, mono) on a thread of its own:
 * the channels are averaged and the rate brought to 16 kHz. The callbacks come from that thread:
 * updateDecodeProgress (0..100, by the part of the file read), then decodeSuccess, or decodeFail
 * when the file can't be read or holds no MP3 frame.
 */
public class mp3Topcm {
    private static mp3Topcm instance = new mp3Topcm();

    public static mp3Topcm getInstance() {
        return instance;
    }

    public void convertMusicFileToPcmFile(final String musicPath, final String pcmPath, final DecodeOperateInterface decodeOperateInterface) {
        new Thread() {
            @Override
            public void run() {
                if (decode(musicPath, pcmPath, decodeOperateInterface)) {
                    decodeOperateInterface.decodeSuccess();
                } else {
                    decodeOperateInterface.decodeFail();
                }
            }
        }.start();
    }

    private boolean decode(String musicPath, String pcmPath, DecodeOperateInterface listener) {
        final long total = new File(musicPath).length();
        // A one-element array lets the anonymous stream below add to the count.
        final long[] read = new long[1];
        InputStream in = null;
        OutputStream out = null;
        int frames = 0;
        try {
            in = new FilterInputStream(new FileInputStream(musicPath)) {
                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    // FilterInputStream's read(byte[]) also routes through this method, so array
                    // reads of either form are counted.
                    int n = super.read(b, off, len);
                    if (n > 0) {
                        read[0] += n;
                    }
                    return n;
                }
            };
            out = new BufferedOutputStream(new FileOutputStream(pcmPath));
            Bitstream bitstream = new Bitstream(in);
            Decoder decoder = new Decoder();
            resampler resampler = null;
            int progress = -1;
            Header header;
            while ((header = bitstream.readFrame()) != null) {
                SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                if (resampler == null) {
                    // The first frame's sample rate fixes the resampler for the whole file.
                    resampler = new resampler(buffer.getSampleFrequency(), out);
                }
                short[] samples = buffer.getBuffer();
                int channels = buffer.getChannelCount();
                int length = buffer.getBufferLength();
                // Samples are interleaved, so i moves one channel group at a time and an
                // incomplete trailing group is skipped; for example, stereo 1000 and -200 average
                // to 400.
                for (int i = 0; i + channels <= length; i += channels) {
                    int sum = 0;
                    for (int c = 0; c < channels; c++) {
                        sum += samples[i + c];
                    }
                    resampler.put(sum / channels);
                }
                bitstream.closeFrame();
                frames++;
                // For example, 1,500,000 of 3,000,000 bytes gives 50; a zero length keeps it at 0,
                // and min caps it at 100.
                int now = total > 0 ? (int) Math.min(100, read[0] * 100 / total) : 0;
                // The byte count only grows, so each percentage is reported once, at most 101
                // calls.
                if (now != progress) {
                    progress = now;
                    listener.updateDecodeProgress(progress);
                }
            }
            if (resampler != null) {
                resampler.finish();
            }
            bitstream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, even after frames were written, makes the result a failure.
            frames = 0;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A readable file with no MP3 frame leaves frames at 0 and fails.
        return frames > 0;
    }

    /**
     * Brings mono samples of any rate to utils.SAMPLE_RATE: going down, each output sample is the
     * mean of the input samples it covers; going up, it lies on the line between two of them.
     */
    private static class resampler {
        private final double step;
        private final OutputStream out;
        private long index = 0;
        private double next;
        private long sum = 0;
        private int count = 0;
        private int last = 0;

        resampler(int rate, OutputStream out) {
            // Input samples per output sample: 44100 Hz gives 2.75625, 8000 Hz gives 0.5, and
            // 16000 Hz gives 1.
            this.step = (double) rate / utils.SAMPLE_RATE;
            this.out = out;
            // Going down, the first output is due after step inputs; going up, or at an equal
            // rate, output starts at index 0.
            this.next = step > 1 ? step : 0;
        }

        void put(int sample) throws IOException {
            if (step > 1) {
                // At step 2.75625, outputs fire at inputs 3, 6, 9, 12, 14 and so on, each the mean
                // of the samples gathered since the previous one.
                if (index >= next) {
                    write((int) (sum / count));
                    sum = 0;
                    count = 0;
                    next += step;
                }
                sum += sample;
                count++;
            } else {
                while (next <= index) {
                    // f is how far next lies past index - 1, in (0, 1]; at step 0.5 and index 1,
                    // next 0.5 gives the midpoint and next 1.0 gives the sample itself. At step 1
                    // every f is 1, so samples pass through unchanged.
                    double f = next - (index - 1);
                    write(index == 0 ? sample : (int) Math.round(last + (sample - last) * f));
                    next += step;
                }
                last = sample;
            }
            index++;
        }

        void finish() throws IOException {
            // Writes the mean still pending at the end; the upsampling branch holds nothing back.
            if (count > 0) {
                write((int) (sum / count));
            }
        }

        private void write(int sample) throws IOException {
            // Low byte first, then high; the arithmetic shift keeps negative samples in two's
            // complement.
            out.write(sample & 0xff);
            out.write((sample >> 8) & 0xff);
        }
    }
}
