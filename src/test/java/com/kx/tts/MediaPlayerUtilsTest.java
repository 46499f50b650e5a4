/*
 * Checks MediaPlayerUtils' play-state switching for one URL and its time formatting. Repeated
 * initUrl calls with the same URL move getType between the values asserted here, and stop makes
 * the next call prepare the URL again. Idling the main looper lets the asynchronous prepare
 * complete, so the test can tap before and after the player is ready.
 */
package com.kx.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.kx.tts.util.MediaPlayerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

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
        // Right after stop the URL is prepared again from scratch, so the type is 0 until
        // preparation completes.
        u.initUrl(url);
        assertEquals(0, u.getType());
        // Tapped again, or left, before the player is ready: it stays paused until the next tap.
        MediaPlayer player = ReflectionHelpers.getField(u, "mediaPlayer");
        u.initUrl(url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, u.getType());
        // The second tap during preparation leaves the ready player paused instead of starting it.
        assertFalse(player.isPlaying());
        u.initUrl(url);
        assertTrue(player.isPlaying());
        u.stop();
        u.initUrl(url);
        // Calling pause during preparation likewise keeps the player from starting once it is
        // ready.
        u.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
    }

    @Test
    public void calculateTimeGivesMinutesAndSeconds() {
        MediaPlayerUtils u = new MediaPlayerUtils();
        assertEquals("00:00", u.calculateTime(0));
        assertEquals("00:59", u.calculateTime(59));
        assertEquals("01:15", u.calculateTime(75));
        assertEquals("10:00", u.calculateTime(600));
        // Minutes are not capped at 59: 6005 s gives 100 minutes and 5 seconds, and both parts are
        // padded to two digits.
        assertEquals("100:05", u.calculateTime(6005));
    }
}
