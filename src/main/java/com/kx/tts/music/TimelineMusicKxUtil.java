/*
 * Static facade over TimelineMusicKxHelper and VideoCompileKxUtil that creates a timeline, loads
 * music into it, compiles a time range to a file, and removes the timeline from the streaming
 * context.
 */
package com.kx.tts.music;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

import java.util.ArrayList;

public class TimelineMusicKxUtil {

    /**
     * 创建一个时间线
     */
    public static NvsTimeline createTimeline() {
        return TimelineMusicKxHelper.createTimelineKx();
    }

    /**
     * 删除一个时间线
     */
    public static boolean removeTimeline(NvsTimeline nvsTimeline) {
        if (nvsTimeline == null) {
            return false;
        }

        // Stays false when the timeline is null or no streaming context exists; otherwise it is
        // the SDK's own result.
        boolean removeResult = false;

        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if (streamingContext != null) {
            removeResult = streamingContext.removeTimeline(nvsTimeline);
        }
        return removeResult;
    }

    public static void addMusicFix(NvsTimeline mTimeline, ArrayList<MusicInfoKx> mMusicInfos){
        TimelineMusicKxHelper.addMusicFixKx(mTimeline,mMusicInfos);
    }


    public static void saveMusicToTimeline(NvsStreamingContext mStreamingContext, NvsTimeline mTimeline,
                                                     String savePath, long start, long end){
        // Always passes compile flag 8; bitrate and height are decided inside compileVideo.
        VideoCompileKxUtil.compileVideo(mStreamingContext,mTimeline,savePath,start,end,8);
    }

}
