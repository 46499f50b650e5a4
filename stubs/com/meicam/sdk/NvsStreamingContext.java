package com.meicam.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Meishe SDK's NvsStreamingContext (not served by any registry): a plain audio
 * renderer. compileTimeline mixes a timeline's audio tracks (16-bit pcm WAV inputs, also several
 * WAVs joined byte-wise in one file) into one 16-bit pcm WAV with the timeline's audio
 * resolution, each clip at its in point and trim with its fades and its track's gain, and reports
 * on the main thread. No licence file is read or written, and no video is rendered.
 */
public class NvsStreamingContext {

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    private static final String TAG = "NvsStreamingContext";
    private static NvsStreamingContext instance;

    private final List<NvsTimeline> timelines = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile CompileCallback compileCallback;
    private Hashtable<String, Object> compileConfigurations;
    private int customCompileVideoHeight;
    private volatile Thread compiling;

    /** Makes the one context on the first call and returns it on later ones. */
    public static synchronized NvsStreamingContext init(Context context, String licPath, int flags) {
        if (instance == null) {
            instance = new NvsStreamingContext();
        }
        return instance;
    }

    /** Null before init. */
    public static synchronized NvsStreamingContext getInstance() {
        return instance;
    }

    public NvsTimeline createTimeline(NvsVideoResolution videoRes, NvsRational fps, NvsAudioResolution audioRes) {
        NvsTimeline timeline = new NvsTimeline(videoRes, fps, audioRes);
        timelines.add(timeline);
        return timeline;
    }

    public boolean removeTimeline(NvsTimeline timeline) {
        return timelines.remove(timeline);
    }

    public void setCompileCallback(CompileCallback callback) {
        compileCallback = callback;
    }

    /** Kept for the video encoder, which this audio-only stand-in does not have. */
    public void setCompileConfigurations(Hashtable<String, Object> configurations) {
        compileConfigurations = configurations;
    }

    /** Kept for the video encoder, which this audio-only stand-in does not have. */
    public void setCustomCompileVideoHeight(int height) {
        customCompileVideoHeight = height;
    }

    /**
     * Mixes the timeline's audio from start to end (microseconds) into a WAV at path on a
     * background thread; false for a timeline this context does not hold. The grade and flag
     * arguments concern video and are not used.
     */
    public boolean compileTimeline(NvsTimeline timeline, long start, long end, String path,
                                   int videoResGrade, int bitrateGrade, int flags) {
        if (!timelines.contains(timeline)) {
            return false;
        }
        stop();
        CompileCallback callback = compileCallback;
        Thread thread = new Thread(() -> compile(timeline, start, end, path, callback), "nvs-compile");
        compiling = thread;
        thread.start();
        return true;
    }

    /** Cancels a running compile, which then reports nothing, and waits for it to end. */
    public void stop() {
        Thread thread = compiling;
        compiling = null;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void compile(NvsTimeline timeline, long start, long end, String path, CompileCallback callback) {
        int rate = timeline.getAudioRes().sampleRate;
        int ch = timeline.getAudioRes().channelCount;
        float[] mix = new float[(int) frames(end - start, rate) * ch];
        Map<String, float[]> sources = new HashMap<>();
        try {
            int total = 0, done = 0;
            for (NvsAudioTrack track : timeline.tracks) {
                total += track.clips.size();
            }
            for (NvsAudioTrack track : timeline.tracks) {
                for (NvsAudioClip clip : track.clips) {
                    if (compiling != Thread.currentThread()) {
                        return;
                    }
                    float[] source = sources.get(clip.path);
                    if (source == null) {
                        source = readWav(clip.path, rate, ch);
                        sources.put(clip.path, source);
                    }
                    place(mix, ch, rate, start, source, clip, track);
                    int progress = ++done * 100 / total;
                    report(callback, () -> callback.onCompileProgress(timeline, progress));
                }
            }
            writeWav(path, mix, rate, ch);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "compile failed: " + e);
            report(callback, () -> callback.onCompileFailed(timeline));
            return;
        }
        if (compiling == Thread.currentThread()) {
            report(callback, () -> callback.onCompileFinished(timeline));
        }
    }

    private void report(CompileCallback callback, Runnable call) {
        if (callback != null) {
            main.post(call);
        }
    }

    private static long frames(long micros, int rate) {
        return micros * rate / 1000000L;
    }

    /** Adds the clip's part of the source (already at the mix's rate and channels) into mix. */
    private static void place(float[] mix, int ch, int rate, long start, float[] source, NvsAudioClip clip, NvsAudioTrack track) {
        long at = frames(clip.inPoint - start, rate);
        long len = frames(clip.trimOut - clip.trimIn, rate);
        long off = frames(clip.trimIn, rate);
        long fadeIn = frames(clip.fadeIn, rate), fadeOut = frames(clip.fadeOut, rate);
        long mixFrames = mix.length / ch, sourceFrames = source.length / ch;
        for (long k = Math.max(0, -at); k < len && at + k < mixFrames && off + k < sourceFrames; k++) {
            float gain = 1;
            if (k < fadeIn) {
                gain = (float) k / fadeIn;
            }
            if (len - k < fadeOut) {
                gain = Math.min(gain, (float) (len - k) / fadeOut);
            }
            for (int c = 0; c < ch; c++) {
                float trackGain = ch == 1 ? (track.gainLeft + track.gainRight) / 2 : c % 2 == 0 ? track.gainLeft : track.gainRight;
                mix[(int) ((at + k) * ch + c)] += source[(int) ((off + k) * ch + c)] * gain * trackGain;
            }
        }
    }

    /**
     * Reads a 16-bit pcm WAV, or several joined byte-wise (a "RIFF" after a data chunk starts
     * the next one, whose audio is appended), as interleaved samples at rate and ch.
     */
    private static float[] readWav(String path, int rate, int ch) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        if (b.remaining() < 12 || !tag(b, 0).equals("RIFF")) {
            throw new IOException("not a wav file: " + path);
        }
        List<float[]> parts = new ArrayList<>();
        int srcCh = 0, srcRate = 0, bits = 0, format = 0, total = 0;
        while (b.remaining() >= 8) {
            String id = tag(b, b.position());
            b.position(b.position() + 4);
            int size = b.getInt();
            if (id.equals("RIFF")) {
                b.position(Math.min(b.limit(), b.position() + 4));
                continue;
            }
            if (size < 0 || size > b.remaining()) {
                size = b.remaining();
            }
            if (id.equals("fmt ") && size >= 16) {
                format = b.getShort(b.position()) & 0xffff;
                srcCh = b.getShort(b.position() + 2);
                srcRate = b.getInt(b.position() + 4);
                bits = b.getShort(b.position() + 14);
            } else if (id.equals("data")) {
                if ((format != 1 && format != 0xfffe) || bits != 16 || srcCh <= 0 || srcRate <= 0) {
                    throw new IOException("not 16-bit pcm: " + path);
                }
                float[] part = convert(b, b.position(), size / (2 * srcCh), srcCh, srcRate, ch, rate);
                parts.add(part);
                total += part.length;
            }
            b.position(Math.min(b.limit(), b.position() + size + (size & 1)));
        }
        if (parts.isEmpty()) {
            throw new IOException("no audio data in " + path);
        }
        float[] all = new float[total];
        int at = 0;
        for (float[] part : parts) {
            System.arraycopy(part, 0, all, at, part.length);
            at += part.length;
        }
        return all;
    }

    private static String tag(ByteBuffer b, int at) {
        byte[] t = new byte[4];
        for (int i = 0; i < 4; i++) {
            t[i] = b.get(at + i);
        }
        return new String(t, StandardCharsets.US_ASCII);
    }

    /** Linear resampling of n frames at base, with channel up-mix (copy) or down-mix (average). */
    private static float[] convert(ByteBuffer b, int base, int n, int srcCh, int srcRate, int ch, int rate) {
        int frames = (int) ((long) n * rate / srcRate);
        float[] out = new float[frames * ch];
        for (int i = 0; i < frames; i++) {
            double pos = (double) i * srcRate / rate;
            int i0 = (int) pos, i1 = Math.min(i0 + 1, n - 1);
            double f = pos - i0;
            for (int c = 0; c < ch; c++) {
                out[i * ch + c] = (float) (sample(b, base, srcCh, i0, c, ch) * (1 - f) + sample(b, base, srcCh, i1, c, ch) * f);
            }
        }
        return out;
    }

    private static float sample(ByteBuffer b, int base, int srcCh, int frame, int c, int ch) {
        if (ch == 1 && srcCh > 1) {
            float sum = 0;
            for (int s = 0; s < srcCh; s++) {
                sum += b.getShort(base + 2 * (frame * srcCh + s));
            }
            return sum / srcCh;
        }
        return b.getShort(base + 2 * (frame * srcCh + Math.min(c, srcCh - 1)));
    }

    private static void writeWav(String path, float[] mix, int rate, int ch) throws IOException {
        int data = mix.length * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) ch)
                .putInt(rate).putInt(rate * ch * 2).putShort((short) (ch * 2)).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        for (float v : mix) {
            b.putShort((short) Math.max(-32768, Math.min(32767, Math.round(v))));
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }
}
