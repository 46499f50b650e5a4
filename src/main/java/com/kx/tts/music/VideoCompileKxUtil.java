/*
 * Starts writing a timeline range to savePath, using the bitrate stored in
 * ParameterSettingValuesKx and the timeline's own frame height.
 */
package com.kx.tts.music;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

import java.util.Hashtable;

public class VideoCompileKxUtil {

    public static void compileVideo(NvsStreamingContext mStreamingContext, NvsTimeline mTimeline, String savePath, long start, long end,int compileFlag) {
        if (mStreamingContext == null || mTimeline == null || savePath.isEmpty()) {
            return;
        }

        // Stops current playback or compiling, then clears old configurations, so a stored bitrate
        // of zero leaves no bitrate setting in effect.
        mStreamingContext.stop();
        mStreamingContext.setCompileConfigurations(null);
        double compileBitrate = ParameterSettingValuesKx.instance().getCompileBitrate();

        if (compileBitrate != 0) {
            Hashtable<String, Object> conf = new Hashtable<>();
            // The stored value is scaled by 1,000,000, so a bitrate of 10 is passed as 10000000.
            conf.put("bitrate", compileBitrate * 1000000);
            mStreamingContext.setCompileConfigurations(conf);
        }
        mStreamingContext.setCustomCompileVideoHeight(mTimeline.getVideoRes().imageHeight);
        mStreamingContext.compileTimeline(mTimeline, start, end, savePath, 256, 2, compileFlag);

    }
}
