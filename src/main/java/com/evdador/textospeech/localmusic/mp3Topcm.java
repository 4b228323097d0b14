package com.evdador.textospeech.localmusic;

// SKELETON: compile-only placeholder, replaced by the area that owns it.
public class mp3Topcm {
    private static mp3Topcm instance = new mp3Topcm();

    public static mp3Topcm getInstance() {
        return instance;
    }

    public void convertMusicFileToPcmFile(String musicPath, String pcmPath, DecodeOperateInterface decodeOperateInterface) {
    }
}
