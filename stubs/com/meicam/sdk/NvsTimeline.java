package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Meishe SDK's NvsTimeline (not served by any registry): the audio tracks that
 * NvsStreamingContext.compileTimeline mixes, with the timeline's audio and video resolution.
 */
public class NvsTimeline {
    final List<NvsAudioTrack> tracks = new ArrayList<>();
    private final NvsVideoResolution videoRes;
    private final NvsAudioResolution audioRes;

    /** The frame rate is not kept: this stand-in renders audio only. */
    NvsTimeline(NvsVideoResolution videoRes, NvsRational fps, NvsAudioResolution audioRes) {
        this.videoRes = videoRes;
        this.audioRes = audioRes;
    }

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack track = new NvsAudioTrack();
        tracks.add(track);
        return track;
    }

    /** End of the longest track in microseconds. */
    public long getDuration() {
        long end = 0;
        for (NvsAudioTrack track : tracks) {
            end = Math.max(end, track.getEnd());
        }
        return end;
    }

    public NvsVideoResolution getVideoRes() {
        return videoRes;
    }

    public NvsAudioResolution getAudioRes() {
        return audioRes;
    }
}
