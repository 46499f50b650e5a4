package com.kx.tts.ui;

import android.view.View;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.kx.tts.baidu.control.InitConfigKx;
import com.kx.tts.baidu.control.MyKxSyntherizer;
import com.kx.tts.baidu.listener.SaveFileListener;
import com.kx.tts.baidu.util.IOfflineResourceConst;
import com.kx.tts.baidu.util.PcmToWavUtil;
import com.kx.tts.entity.IconType;
import com.kx.tts.music.NvSdk;
import com.kx.tts.music.TimelineMusicKxUtil;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.utils.Toaster;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for screens that synthesize speech to a file; a subclass sets count to the number of
 * utterances queued and gets onSaveFinish once all have finished.
 */
public abstract class TtsBasisKxActivity extends BasisBaseActivity {

    protected String appId = "YOUR_APP_ID";
    protected String appKey = "YOUR_APP_KEY";
    protected String secretKey = "YOUR_SECRET_KEY";
    protected TtsMode ttsMode = IOfflineResourceConst.DEFAULT_SDK_TTS_MODE;
    protected MyKxSyntherizer synthesizer;
    protected SaveFileListener saveListener;
    protected PcmToWavUtil pcmToWavUtil;
    protected IconType iconType;
    protected String zbId = "0";

    protected NvsTimeline mTimeline;
    protected NvsStreamingContext mStreamingContext;

    protected int count = 0;
    protected int number = 0;

    @Override
    protected void initView() {
        // The timeline is removed in onDestroy, so it is created here once per activity.
        mTimeline = TimelineMusicKxUtil.createTimeline();
        mStreamingContext = NvsStreamingContext.getInstance();
        // Reuses an existing streaming context and only initializes a new one when getInstance
        // returns null.
        if (mStreamingContext == null) {
            mStreamingContext = NvSdk.initContext(TtsBasisKxActivity.this);
        }

        pcmToWavUtil = new PcmToWavUtil();
        // Synthesizer setup runs off the UI thread, so synthesizer stays null for a short while
        // after initView; speak, pause, resume, stop and onDestroy skip it until then.
        new Thread() {
            @Override
            public void run() {
                initialTtsKx();
            }
        }.start();
    }

    protected void initialTtsKx() {
        LoggerProxy.printable(true);

        saveListener = new SaveFileListener() {
            @Override
            public void onSynthesizeFinish(String utteranceId) {
                // Each finished utterance increments number; completion fires only when it equals
                // count and count is nonzero, so a batch of zero never completes. Subclasses must
                // reset number before reusing count. The pcm stream is flushed and closed first,
                // so onSaveFinish reads the whole file. Counting holds the activity's lock, which
                // saveKxAudio holds while it queues and counts the pieces.
                synchronized (TtsBasisKxActivity.this) {
                    number++;
                    if (count == number && count != 0) {
                        close();
                        onSaveFinish();
                    }
                }
            }

            @Override
            public void onError(String utteranceId, SpeechError error) {
                super.onError(utteranceId, error);
                // On any utterance error the loading view is removed and a toast shown; the finish
                // counter is not advanced, so onSaveFinish will not fire for that batch.
                removeLoadLayout();
                Toaster.toast("合成音频失败");
            }
        };
        InitConfigKx initConfig = getInitConfig(saveListener);
        MyKxSyntherizer created = new MyKxSyntherizer(this, initConfig);
        // Set under the activity's lock; a screen closed while the engine was starting found
        // nothing to release, so the engine is released here.
        synchronized (this) {
            synthesizer = created;
            if (isDestroyed()) {
                created.release();
            }
        }
    }

    protected abstract void onSaveFinish();

    protected InitConfigKx getInitConfig(SpeechSynthesizerListener listener) {
        return new InitConfigKx(appId, appKey, secretKey, ttsMode, getParams2(), listener);
    }

    /**
     * Fresh map on every call, so speak can add the speaker without altering the defaults used at
     * init.
     */
    protected Map<String, String> getParams2() {
        Map<String, String> params = new HashMap<>();
        params.put(SpeechSynthesizer.PARAM_VOLUME, "15");
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        return params;
    }

    protected int speak(String text) {
        if (synthesizer == null) {
            removeLoadLayout();
            Toaster.toast("合成音频失败");
            return -1;
        }
        Map<String, String> params = getParams2();
        // Without a chosen icon type the speaker falls back to zbId, which starts as "0".
        if (iconType == null) {
            params.put(SpeechSynthesizer.PARAM_SPEAKER, zbId);
        } else {
            params.put(SpeechSynthesizer.PARAM_SPEAKER, iconType.id);
        }
        synthesizer.setParams(params);
        return synthesizer.synthesize(text);
    }

    protected void pause() {
        if (synthesizer != null) {
            synthesizer.pause();
        }
    }

    protected void resume() {
        if (synthesizer != null) {
            synthesizer.resume();
        }
    }

    protected void stop() {
        if (synthesizer != null) {
            synthesizer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        TimelineMusicKxUtil.removeTimeline(mTimeline);
        synchronized (this) {
            if (synthesizer != null) {
                synthesizer.release();
            }
        }
        super.onDestroy();
    }

    @Override
    public void baseClick(View view) {

    }
}
