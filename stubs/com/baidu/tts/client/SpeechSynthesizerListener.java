package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS SDK's SpeechSynthesizerListener (not served by any registry): the
 * callbacks SpeechSynthesizer makes on its worker thread, per utterance in this order:
 * onSynthesizeStart, onSynthesizeDataArrived (16 kHz mono 16-bit pcm chunks), onSynthesizeFinish,
 * then for speak only onSpeechStart, onSpeechProgressChanged, onSpeechFinish; or onError alone.
 */
public interface SpeechSynthesizerListener {

    void onSynthesizeStart(String utteranceId);

    /**
     * @param progress   characters synthesized so far
     * @param engineType 0 online, 1 offline
     */
    void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress, int engineType);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}
