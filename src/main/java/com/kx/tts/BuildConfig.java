package com.kx.tts;

public final class BuildConfig {

    /**
     * The build's cutoff date as yyyyMMdd (BuildConfigUtils.isTime): the date of the first commit.
     */
    public static final int time = 20260801;
}
