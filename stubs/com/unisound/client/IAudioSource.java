// Stand-in: replaces the audio source interface of the Unisound speech SDK (com.unisound.client),
// which cannot be had here. An app that sets one receives the synthesized audio instead of it being played.
package com.unisound.client;

/**
 * Audio in/out hooks. The synthesizer calls, on its own thread, openAudioOut(), then
 * writeData(chunk, chunk.length) for each chunk of 16-bit little-endian mono PCM (every chunk array
 * is exactly that long), then closeAudioOut(). The "in" methods belong to recording and are not
 * called by the synthesizer.
 */
public interface IAudioSource {

    int openAudioIn();

    int readData(byte[] buffer, int size);

    void closeAudioIn();

    int openAudioOut();

    int writeData(byte[] buffer, int size);

    void closeAudioOut();
}
