package com.kx.tts.baidu.util;

import com.baidu.tts.client.TtsMode;

/**
 * Holds the engine mode the synthesizer is started with.
 */
public interface IOfflineResourceConst {

    /**
     * Online synthesis; no offline model files are shipped.
     */
    TtsMode DEFAULT_SDK_TTS_MODE = TtsMode.ONLINE;
}
