// Stand-in: replaces the listener interface of the Unisound speech recognition SDK (com.unisound.client),
// which cannot be had here. Only the three callbacks the app implements.
package com.unisound.client;

/**
 * Receives the recognizer's events and results on the main thread. See SpeechUnderstander for the
 * codes and their order.
 */
public interface SpeechUnderstanderListener {

    void onEvent(int type, int timeMs);

    void onResult(int type, String jsonResult);

    void onError(int type, String errorMessage);
}
