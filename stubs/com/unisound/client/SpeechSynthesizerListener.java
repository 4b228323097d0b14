// Stand-in: replaces the listener interface of the Unisound speech synthesis SDK (com.unisound.client),
// which cannot be had here. Only the two callbacks the app implements.
package com.unisound.client;

/**
 * Receives the synthesizer's events on the main thread. Event codes the app reads:
 * 2106 playing started, 2108 paused, 2109 resumed, 2111 playing finished.
 */
public interface SpeechSynthesizerListener {

    void onEvent(int type);

    void onError(int type, String errorMSG);
}
