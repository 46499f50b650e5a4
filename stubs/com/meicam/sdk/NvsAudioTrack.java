package com.meicam.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Meishe SDK's NvsAudioTrack (not served by any registry): the clips of one
 * track of a timeline and the track's volume gain, used by NvsStreamingContext.compileTimeline.
 */
public class NvsAudioTrack {
    final List<NvsAudioClip> clips = new ArrayList<>();
    float gainLeft = 1, gainRight = 1;
    private final Map<String, Object> attachments = new HashMap<>();

    /** End of the last clip in microseconds. */
    long getEnd() {
        long end = 0;
        for (NvsAudioClip clip : clips) {
            end = Math.max(end, clip.outPoint());
        }
        return end;
    }

    /** Places the clip at the track's current end. */
    public NvsAudioClip appendClip(String path, long trimIn, long trimOut) {
        return addClip(path, getEnd(), trimIn, trimOut);
    }

    public NvsAudioClip addClip(String path, long inPoint, long trimIn, long trimOut) {
        NvsAudioClip clip = new NvsAudioClip(path, inPoint, trimIn, trimOut);
        clips.add(clip);
        return clip;
    }

    public void removeAllClips() {
        clips.clear();
    }

    public void setAttachment(String key, Object value) {
        attachments.put(key, value);
    }

    public void setVolumeGain(float left, float right) {
        gainLeft = left;
        gainRight = right;
    }
}
