/*
 * Exercises MyKxSyntherizer's synthesis, speaking, pausing, stopping, batch speaking and release
 * against the real engine. Engine callbacks are recorded as "method:utteranceId" strings, and done
 * waits for a given one. The wrapper allows one live instance: creating a second throws, calls
 * after release throw, and a new instance can be made once the old one is released.
 */
package com.kx.tts;

import static org.junit.Assert.*;

import com.baidu.tts.client.*;
import com.kx.tts.baidu.control.*;
import com.kx.tts.baidu.util.IOfflineResourceConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.*;

/** Job 14 and its one-engine rule. */
@RunWith(RobolectricTestRunner.class)
public class MyKxSyntherizerTest {
    /**
     * The list is synchronized because engine callbacks arrive on the engine's threads while the
     * test thread reads it.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<>());

    MyKxSyntherizer create() {
        // The listener is a dynamic proxy that records each callback's method name and first
        // argument, the utterance id.
        return new MyKxSyntherizer(MyApp.context, new InitConfigKx("", "", "", IOfflineResourceConst.DEFAULT_SDK_TTS_MODE,
                null, (SpeechSynthesizerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SpeechSynthesizerListener.class}, (p, m, args) -> events.add(m.getName() + ":" + args[0]))));
    }

    void done(String event) {
        TestSupport.until(() -> events.contains(event));
    }

    int count(String event) {
        return Collections.frequency(events, event);
    }

    static SpeechSynthesizeBag bag(String id) {
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(id);
        bag.setUtteranceId(id);
        return bag;
    }

    @Test
    public void wrapperDrivesOneEngineAtATime() {
        // A new process has no engine; a reused sandbox may keep the static flag.
        ReflectionHelpers.setStaticField(MyKxSyntherizer.class, "isInitied", false);
        MyKxSyntherizer tts = create();
        // A second wrapper cannot be created while the first is alive.
        assertThrows(RuntimeException.class, this::create);
        tts.synthesize("你好", "a");
        done("onSynthesizeFinish:a");
        tts.speak("你好", "b");
        done("onSpeechFinish:b");
        tts.setParams(Map.of(SpeechSynthesizer.PARAM_SPEED, "15"));
        tts.synthesize("你好", "fast");
        done("onSynthesizeFinish:fast");
        // At speed 15 the same text is delivered in fewer data chunks than at the default speed.
        assertTrue(count("onSynthesizeDataArrived:fast") < count("onSynthesizeDataArrived:a"));

        tts.pause();
        tts.speak("暂停一下", "c");
        done("onSynthesizeStart:c");
        // Paused before speaking, synthesis starts but no data arrives until resume.
        assertEquals(0, count("onSynthesizeDataArrived:c"));
        tts.resume();
        done("onSpeechFinish:c");
        tts.pause();
        tts.speak("停止", "d");
        done("onSynthesizeStart:d");
        tts.stop();
        tts.batchSpeak(List.of(bag("e"), bag("f")));
        done("onSpeechFinish:f");
        // Stop cancels "d", so "e" is counted as finishing speech once more than "d" is counted as
        // finishing synthesis.
        assertEquals(1, count("onSpeechFinish:e") - count("onSynthesizeFinish:d"));

        assertNotEquals(0, tts.loadModel("/none", "/none"));
        tts.setStereoVolume(0.5f, 0.5f);
        tts.release();
        // After release, every call listed here fails with the same not-initialized message,
        // including a second release.
        for (Runnable call : new Runnable[]{() -> tts.speak("x"), () -> tts.synthesize("x"), () -> tts.batchSpeak(List.of()), tts::release}) {
            assertEquals("TTS 还未初始化", assertThrows(RuntimeException.class, call::run).getMessage());
        }
        MyKxSyntherizer next = create();
        next.speak("再来", "g");
        done("onSpeechFinish:g");
        next.release();
    }
}
