/*
 * Serializable holder for one long baseTime, read and written through its getter and setter.
 */
package com.kx.tts.music;

import java.io.Serializable;

public class BaseInfoKx implements Serializable {
    private long baseTime;

    public long getBaseTime() {
        return baseTime;
    }

    public void setBaseTime(long number) {
        this.baseTime = number;
    }

}
