/*
 * Checks under Robolectric that the test APK carries no Walle channel and that none of the build
 * gates opens: not Huawei, not vivo, and not the date gate once the clock reaches
 * BuildConfig.time.
 */
package com.kx.tts;

import static org.junit.Assert.*;

import android.os.SystemClock;

import com.kx.tts.util.BuildConfigUtils;
import com.yc.basis.utils.channel.WalleChannelReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;

/** Job 13 and the date gate's rule. */
@RunWith(RobolectricTestRunner.class)
public class ChannelGateTest {

    @Test
    public void noChannelAndPastCutoff() {
        assertNull(WalleChannelReader.getChannel(MyApp.context));
        assertFalse(BuildConfigUtils.isHuaWei() || BuildConfigUtils.isVivo() || BuildConfigUtils.isTime());
    }

    /** Instrumented, BuildConfigUtils reads the host clock, set here to the cutoff day. */
    @Test
    @Config(instrumentedPackages = "com.kx.tts.util")
    public void dateGateIsClosedFromTheCutoffDayOn() throws Exception {
        long cutoff = new SimpleDateFormat("yyyyMMdd").parse("" + BuildConfig.time).getTime();
        // Advancing by the cutoff minus the current uptime sets the clock exactly to the start of
        // the cutoff day, as SimpleDateFormat parsed it in the default time zone.
        ShadowSystemClock.advanceBy(Duration.ofMillis(cutoff - SystemClock.uptimeMillis()));
        assertFalse(BuildConfigUtils.isTime());
    }
}
