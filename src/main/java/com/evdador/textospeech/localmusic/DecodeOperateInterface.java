/*
 * Callbacks that report decoding progress as an int, then success or failure.
 */
package com.evdador.textospeech.localmusic;

public interface DecodeOperateInterface {

    void updateDecodeProgress(int progress);

    void decodeSuccess();

    void decodeFail();
}
