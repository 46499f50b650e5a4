package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS SDK's SpeechError (not served by any registry): the error a
 * SpeechSynthesizerListener receives in onError.
 */
public class SpeechError {
    public int code;
    public String description;
}
