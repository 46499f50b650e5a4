package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS SDK's TtsMode (not served by any registry): the engine mode passed to
 * SpeechSynthesizer.initTts.
 */
public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
