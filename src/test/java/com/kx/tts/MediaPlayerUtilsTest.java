package com.kx.tts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kx.tts.util.MediaPlayerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerUtilsTest {

    @Test
    public void sameUrlTogglesAndStopForgetsIt() {
        TestSupport.host();
        MediaPlayerUtils u = new MediaPlayerUtils();
        String url = System.getProperty("tts.api.url") + "files/sample1.wav";
        u.initUrl(url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, u.getType());
        u.initUrl(url);
        assertEquals(2, u.getType());
        u.initUrl(url);
        assertEquals(1, u.getType());
        u.stop();
        u.initUrl(url);
        assertEquals(0, u.getType());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, u.getType());
    }

    @Test
    public void calculateTimeGivesMinutesAndSeconds() {
        MediaPlayerUtils u = new MediaPlayerUtils();
        assertEquals("00:00", u.calculateTime(0));
        assertEquals("00:59", u.calculateTime(59));
        assertEquals("01:15", u.calculateTime(75));
        assertEquals("10:00", u.calculateTime(600));
        assertEquals("100:05", u.calculateTime(6005));
    }
}
