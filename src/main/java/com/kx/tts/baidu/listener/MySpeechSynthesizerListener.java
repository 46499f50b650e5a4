/*
 * Gives empty bodies for the synthesis and playback progress callbacks, so a subclass overrides
 * only the events it needs. The onError callback is left for the subclass to supply.
 */
package com.kx.tts.baidu.listener;

import com.baidu.tts.client.SpeechSynthesizerListener;

public abstract class MySpeechSynthesizerListener implements SpeechSynthesizerListener {

    @Override
    public void onSynthesizeStart(String utteranceId) {

    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress, int engineType) {

    }

    @Override
    public void onSpeechStart(String utteranceId) {

    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {

    }

    @Override
    public void onSpeechFinish(String utteranceId) {

    }
}
