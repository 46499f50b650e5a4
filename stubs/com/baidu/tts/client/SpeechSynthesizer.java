package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the Baidu TTS SDK's SpeechSynthesizer (not served by any registry): a plain engine
 * with one worker thread (started by initTts, ended by release) that takes requests one after
 * another and turns each text into 16 kHz mono 16-bit little-endian pcm, a short tone per
 * character: speaker "per" (0-4) and pitch "pit" (0-15) set the tone, speed "spd" (0-15) its
 * length (0.15 s at 5), volume "vol" (0-15) its level. Params are taken when a request is queued.
 * There is no audio output; speak only adds the onSpeech* callbacks after the data.
 */
public class SpeechSynthesizer {
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_SPEAKER = "per";

    private static final String TAG = "BaiduTtsStandIn";
    private static final int RATE = 16000;
    private static final int CHUNK = 4096;
    /** Base tone in Hz for speakers 0-4. */
    private static final double[] VOICE = {220, 130, 110, 150, 300};
    private static final Request QUIT = new Request(null, null, null, false, 0);
    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    /** The current worker's own queue; release gives it QUIT. */
    private volatile LinkedBlockingQueue<Request> queue = new LinkedBlockingQueue<>();
    private final Object lock = new Object();
    private volatile SpeechSynthesizerListener listener;
    private Context context;
    private String appId;
    private String apiKey;
    private String secretKey;
    private TtsMode mode;
    private Thread worker;
    private boolean paused;
    private int generation;
    private int counter;

    private record Request(String text, String id, Map<String, String> params, boolean speak, int generation) {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Stored only, and nothing is authorized here, whereas the Baidu SDK checks these keys for
     * online synthesis.
     */
    public void setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }

    public int setParam(String key, String value) {
        synchronized (lock) {
            params.put(key, value);
        }
        return 0;
    }

    /** Starts the worker thread; 0 on success. */
    public synchronized int initTts(TtsMode mode) {
        this.mode = mode;
        if (worker == null) {
            LinkedBlockingQueue<Request> q = new LinkedBlockingQueue<>();
            queue = q;
            worker = new Thread(() -> work(q), "tts-worker");
            worker.start();
        }
        LoggerProxy.d(TAG, "initTts " + mode + " appId=" + appId);
        return 0;
    }

    public int speak(String text) {
        return speak(text, null);
    }

    public int speak(String text, String utteranceId) {
        return enqueue(text, utteranceId, true);
    }

    public int synthesize(String text) {
        return synthesize(text, null);
    }

    public int synthesize(String text, String utteranceId) {
        return enqueue(text, utteranceId, false);
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        for (SpeechSynthesizeBag bag : bags) {
            int r = enqueue(bag.getText(), bag.getUtteranceId(), true);
            if (r != 0) {
                return r;
            }
        }
        return 0;
    }

    private synchronized int enqueue(String text, String id, boolean speak) {
        if (worker == null) {
            return -1;
        }
        synchronized (lock) {
            queue.add(new Request(text, id != null ? id : String.valueOf(counter++), new HashMap<>(params), speak, generation));
        }
        return 0;
    }

    /** Holds the worker before its next chunk until resume or stop. */
    public int pause() {
        synchronized (lock) {
            paused = true;
        }
        return 0;
    }

    public int resume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
        return 0;
    }

    /** Drops the queued requests and ends the current one without further callbacks. */
    public int stop() {
        synchronized (lock) {
            generation++;
            queue.clear();
            paused = false;
            lock.notifyAll();
        }
        return 0;
    }

    /** Ends the worker thread; initTts starts a new one. */
    public synchronized int release() {
        stop();
        if (worker != null) {
            queue.add(QUIT);
            worker = null;
        }
        return 0;
    }

    /** 0 when both files exist, else -2. */
    public int loadModel(String modelFile, String textFile) {
        return new File(modelFile).isFile() && new File(textFile).isFile() ? 0 : -2;
    }

    /** Kept for playback; this stand-in has no audio output. */
    public int setStereoVolume(float left, float right) {
        LoggerProxy.d(TAG, "stereo volume " + left + "/" + right + " (no audio output)");
        return 0;
    }

    private void work(LinkedBlockingQueue<Request> q) {
        try {
            for (Request r = q.take(); r != QUIT; r = q.take()) {
                run(r);
            }
        } catch (InterruptedException ignored) {
        }
    }

    private void run(Request r) {
        SpeechSynthesizerListener l = listener;
        if (r.text == null || r.text.isEmpty()) {
            SpeechError error = new SpeechError();
            error.code = -1;
            error.description = "text is empty";
            l.onError(r.id, error);
            return;
        }
        LoggerProxy.d(TAG, "synthesize " + r.id + ": " + r.text);
        byte[] pcm = render(r.text, r.params);
        int perChar = pcm.length / r.text.length();
        int engine = mode == TtsMode.OFFLINE ? 1 : 0;
        l.onSynthesizeStart(r.id);
        for (int off = 0; off < pcm.length; off += CHUNK) {
            if (!hold(r)) {
                return;
            }
            int end = Math.min(pcm.length, off + CHUNK);
            l.onSynthesizeDataArrived(r.id, Arrays.copyOfRange(pcm, off, end), end / perChar, engine);
        }
        l.onSynthesizeFinish(r.id);
        if (!r.speak || !hold(r)) {
            return;
        }
        l.onSpeechStart(r.id);
        for (int off = 0; off < pcm.length; off += CHUNK) {
            if (!hold(r)) {
                return;
            }
            l.onSpeechProgressChanged(r.id, Math.min(pcm.length, off + CHUNK) / perChar);
        }
        l.onSpeechFinish(r.id);
    }

    /** Waits while paused; false when stop() has dropped this request. */
    private boolean hold(Request r) {
        synchronized (lock) {
            while (paused && r.generation == generation) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    return false;
                }
            }
            return r.generation == generation;
        }
    }

    private static byte[] render(String text, Map<String, String> p) {
        int per = num(p, PARAM_SPEAKER, 0, 4);
        int pit = num(p, PARAM_PITCH, 5, 15);
        int spd = num(p, PARAM_SPEED, 5, 15);
        int vol = num(p, PARAM_VOLUME, 5, 15);
        int n = (int) (RATE * 0.15 * Math.pow(2, (5 - spd) / 7.5));
        int fade = n / 10;
        double amp = 12000.0 * vol / 15;
        double base = VOICE[per] * Math.pow(2, (pit - 5) / 12.0);
        ByteBuffer out = ByteBuffer.allocate(text.length() * n * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int k = 0; k < text.length(); k++) {
            double f = base * Math.pow(2, (text.charAt(k) % 24) / 12.0);
            for (int i = 0; i < n; i++) {
                double env = Math.min(1.0, Math.min(i, n - 1 - i) / (double) fade);
                out.putShort((short) Math.round(amp * env * Math.sin(2 * Math.PI * f * i / RATE)));
            }
        }
        return out.array();
    }

    private static int num(Map<String, String> p, String key, int def, int max) {
        try {
            return Math.max(0, Math.min(max, Integer.parseInt(p.get(key).trim())));
        } catch (RuntimeException e) {
            return def;
        }
    }
}
