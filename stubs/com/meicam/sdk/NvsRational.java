package com.meicam.sdk;

/**
 * Stand-in for the Meishe SDK's NvsRational (not served by any registry): a fraction num/den
 * (pixel aspect ratio, frame rate).
 */
public class NvsRational {
    public int num;
    public int den;

    public NvsRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
