package com.meicam.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Meishe SDK's NvsAudioClip (not served by any registry): one WAV file placed on
 * an audio track at inPoint, playing the source from trimIn to trimOut (microseconds), with
 * linear fades that NvsStreamingContext.compileTimeline applies.
 */
public class NvsAudioClip {
    final String path;
    final long inPoint, trimIn, trimOut;
    long fadeIn, fadeOut;
    private final Map<String, Object> attachments = new HashMap<>();
    private final List<String> fx = new ArrayList<>();

    NvsAudioClip(String path, long inPoint, long trimIn, long trimOut) {
        this.path = path;
        this.inPoint = inPoint;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
    }

    long outPoint() {
        return inPoint + trimOut - trimIn;
    }

    public void setAttachment(String key, Object value) {
        attachments.put(key, value);
    }

    public void setFadeInDuration(long duration) {
        fadeIn = duration;
    }

    public void setFadeOutDuration(long duration) {
        fadeOut = duration;
    }

    /** Recorded only: this stand-in has no audio effects, so the mix leaves it out. */
    public void appendFx(String fxName) {
        fx.add(fxName);
        Log.i("NvsAudioClip", "audio fx " + fxName + " recorded on " + path + ", not applied");
    }
}
