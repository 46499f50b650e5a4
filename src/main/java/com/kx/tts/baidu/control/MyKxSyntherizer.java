/*
 * Wraps the speech synthesizer singleton so that only one wrapper can hold it at a time. A static
 * flag is set by the constructor and cleared only by release, so a second construction before
 * release throws. Construction applies the context, listener, credentials and parameters, then
 * starts the engine. The speak, synthesize and batchSpeak calls check the flag before delegating,
 * and release stops and frees the engine so a new wrapper can be built.
 */
package com.kx.tts.baidu.control;

import android.content.Context;

import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.yc.basis.utils.MyLog;

import java.util.List;
import java.util.Map;

/**
 * SpeechSynthesizer 的一个封装类。
 */
public class MyKxSyntherizer implements MainHandlerConstantKx {

    protected Context context;
    protected SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Shared by all instances. It is set before init runs, so it stays true even when engine
     * initialisation fails, and release is still needed before another wrapper can be built.
     */
    protected static volatile boolean isInitied = false;

    public MyKxSyntherizer(Context context, InitConfigKx initConfig) {
        this(context);
        // The boolean result of init is dropped here, so a failed initialisation shows only in the
        // log.
        init(initConfig);
    }

    protected MyKxSyntherizer(Context context) {
        if (isInitied) {
            throw new RuntimeException("MySynthesizer 对象里面 SpeechSynthesizer还未释放，请勿新建一个新对象。"
                    + "如果需要新建，请先调用之前MySynthesizer对象的release()方法。");
        }
        this.context = context;
        isInitied = true;
    }

    /**
     * Parameters are applied before initTts so that the engine starts with them. A non-zero code
     * from initTts is logged and the method returns false.
     */
    protected boolean init(InitConfigKx initConfig) {
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this.context);
        mSpeechSynthesizer.setSpeechSynthesizerListener(initConfig.getListener());
        mSpeechSynthesizer.setAppId(initConfig.getAppId());
        mSpeechSynthesizer.setApiKey(initConfig.getAppKey(), initConfig.getSecretKey());
        // 设置参数
        setParams(initConfig.getParams());
        // 初始化tts
        int result = mSpeechSynthesizer.initTts(initConfig.getTtsMode());
        if(result != 0){
            MyLog.e("【error】initTts 初始化失败 + errorCode：" + result);
            return false;
        }
        MyLog.i("合成引擎初始化成功");
        return true;
    }

    /**
     * 合成一句话。
     */
    public int speak(String text) {
        if (!isInitied) {
            throw new RuntimeException("TTS 还未初始化");
        }
        return mSpeechSynthesizer.speak(text);
    }

    public int speak(String text, String utteranceId) {
        if (!isInitied) {
            throw new RuntimeException("TTS 还未初始化");
        }
        return mSpeechSynthesizer.speak(text, utteranceId);
    }

    /**
     * 合成但是不播放
     */

    public int synthesize(String text) {
        if (!isInitied) {
            throw new RuntimeException("TTS 还未初始化");
        }
        return mSpeechSynthesizer.synthesize(text);
    }

    public int synthesize(String text, String utteranceId) {
        if (!isInitied) {
            throw new RuntimeException("TTS 还未初始化");
        }
        return mSpeechSynthesizer.synthesize(text, utteranceId);
    }

    public int batchSpeak(List<SpeechSynthesizeBag> speechSynthesizeBags) {
        if (!isInitied) {
            throw new RuntimeException("TTS 还未初始化");
        }
        return mSpeechSynthesizer.batchSpeak(speechSynthesizeBags);
    }

    /**
     * A null map is ignored, and each entry is passed on in the map's iteration order. This needs
     * the engine field to be set, which init does first.
     */
    public void setParams(Map<String, String> params) {
        if(params != null){
            for (Map.Entry<String, String> e : params.entrySet()) {
                mSpeechSynthesizer.setParam(e.getKey(), e.getValue());
            }
        }
    }

    public int pause() {
        return mSpeechSynthesizer.pause();
    }

    public int resume() {
        return mSpeechSynthesizer.resume();
    }

    public int stop() {
        return mSpeechSynthesizer.stop();
    }

    public int loadModel(String modelFilename, String textFilename) {
        int result = mSpeechSynthesizer.loadModel(modelFilename, textFilename);
        MyLog.i("切换离线发音人成功。");
        return result;
    }

    /**
     * 设置合成的音量
     * @param leftVolume
     * @param rightVolume
     */
    public void setStereoVolume(float leftVolume, float rightVolume) {
        mSpeechSynthesizer.setStereoVolume(leftVolume, rightVolume);
    }

    public void release() {
        if (!isInitied) {
            throw new RuntimeException("TTS 还未初始化");
        }
        // Playback is stopped before the engine is freed, and then the flag is cleared so the
        // constructor guard lets a new wrapper through.
        mSpeechSynthesizer.stop();
        mSpeechSynthesizer.release();
        mSpeechSynthesizer = null;
        isInitied = false;
    }


}
