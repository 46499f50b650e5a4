package com.kx.tts;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Host setup for the tests: the API server stand-in on this machine (the build points tts.api.url at it), media
 * info for the players, and waiting on background work while the main looper runs.
 */
public final class TestSupport {

    public static void host() {
        // The server listens on the port of BasisInfo.ip, so the app's requests reach it.
        ApiServer.ensureStarted(java.net.URI.create(com.yc.basis.http.BasisInfo.ip).getPort());
        // Players report lengths taken from their data source, so completion timing follows the
        // real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(durationMs(ReflectionHelpers.getField(ds, "dataSource")), 0));
    }

    /** A wav file's length in ms from its header's byte rate; 2 s for anything else (the server's wavs). */
    static int durationMs(String source) {
        File f = new File(source.replace("file://", ""));
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            // Offset 28 holds the byte rate, stored little-endian, hence the reverseBytes. At
            // 32000 bytes/s a 32044-byte file gives 1000 ms.
            r.seek(28);
            int byteRate = Integer.reverseBytes(r.readInt());
            return (int) ((f.length() - 44) * 1000 / byteRate);
        } catch (Exception e) {
            // Anything that cannot be read this way, such as a URL, counts as 2 s.
            return 2000;
        }
    }

    public static void until(BooleanSupplier done) {
        // A 20 s limit, so a wait that never ends fails instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round runs the main looper, so callbacks posted by background work can make the
            // condition true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs what the final step posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out so that its rows exist, and returns row i. */
    public static View row(RecyclerView rlv, int i) {
        // An exact 1080×1920 layout creates the rows. getChildAt(i) is the i-th laid-out child, so
        // row i must fit on screen.
        rlv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rlv.layout(0, 0, 1080, 1920);
        return ((ViewGroup) rlv).getChildAt(i);
    }
}
