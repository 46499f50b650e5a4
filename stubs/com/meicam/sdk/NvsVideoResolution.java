package com.meicam.sdk;

/**
 * Stand-in for the Meishe SDK's NvsVideoResolution (not served by any registry): a timeline's
 * picture size; this audio-only stand-in keeps it but renders no video.
 */
public class NvsVideoResolution {
    public int imageWidth;
    public int imageHeight;
    public NvsRational imagePAR;
}
