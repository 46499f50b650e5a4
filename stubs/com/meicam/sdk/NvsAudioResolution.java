package com.meicam.sdk;

/**
 * Stand-in for the Meishe SDK's NvsAudioResolution (not served by any registry): the sample rate
 * and channel count of a timeline and of the WAV it compiles to.
 */
public class NvsAudioResolution {
    public int sampleRate;
    public int channelCount;
}
