/*
 * Builds streaming-SDK timelines and fills their audio tracks with music clips, including looped
 * repeats and a trailing partial clip. createTimelineKx asks getVideoEditKxResolution for a 4:3
 * resolution. As a side effect, that call stores the compile height and a derived bitrate in the
 * ParameterSettingValuesKx singleton, which the compile step later reads. addMusicFixKx gives each
 * MusicInfoKx its own new audio track and hands it to addMusicinfoToNvsKxAudioTrack, which places
 * the main clip and its repeats, fades, volume and effect.
 */
package com.kx.tts.music;

import android.graphics.Point;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;

import java.util.ArrayList;

import me.jessyan.autosize.utils.LogUtils;

class TimelineMusicKxHelper {

    static NvsTimeline createTimelineKx() {
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if (null == streamingContext) {
            LogUtils.d("failed to get streamingContext");
            return null;
        }

        // getVideoEditKxResolution always returns a new object, so a stored height of 720 gives
        // 960x720 here; the checks below only add fallbacks.
        NvsVideoResolution videoEditRes = getVideoEditKxResolution(NvAssetKx.AspectRatio_4v3);
        if (videoEditRes == null) {
            videoEditRes = new NvsVideoResolution();
        }

        // Falls back to a 480x720 frame if either dimension came out zero.
        if (videoEditRes.imageWidth == 0 || videoEditRes.imageHeight == 0) {
            videoEditRes.imageWidth = 480;
            videoEditRes.imageHeight = 720;
        }
        // Square pixels, 25 fps and 44.1 kHz stereo audio are fixed for every timeline made here.
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;

        return streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
    }

    /**
     * Each MusicInfoKx gets a separate appended track, so N entries add N tracks; a null timeline,
     * a null list or an empty list does nothing.
     */
    public static void addMusicFixKx(NvsTimeline mTimeline, ArrayList<MusicInfoKx> mMusicInfos){
        if (mTimeline == null||mMusicInfos == null || mMusicInfos.isEmpty()){
            return;
        }
        for (MusicInfoKx musicInfo : mMusicInfos) {
            NvsAudioTrack audioTrack = mTimeline.appendAudioTrack();
            addMusicinfoToNvsKxAudioTrack(audioTrack, musicInfo, true);
        }
    }

    /**
     * With addAtTail true the main clip is appended after the existing clips using only its trim
     * range; with false the track is cleared first and the clip is placed at getInPoint(). Repeats
     * and the leftover tail are positioned by absolute original points either way.
     */
    static void addMusicinfoToNvsKxAudioTrack(NvsAudioTrack audioTrack, MusicInfoKx musicInfo, boolean addAtTail) {
        if (musicInfo == null || audioTrack == null) {
            return;
        }
        if (!addAtTail) {
            audioTrack.removeAllClips();
        }
        // Tags the track as a music track; the main clip below stores its whole MusicInfoKx under
        // "audio_order".
        audioTrack.setAttachment("key_audiotrack", "value_audiotrack_music");
        NvsAudioClip audioClip = addAtTail ? audioTrack.appendClip(musicInfo.getFilePath(), musicInfo.getTrimIn(), musicInfo.getTrimOut()) :
                audioTrack.addClip(musicInfo.getFilePath(), musicInfo.getInPoint(), musicInfo.getTrimIn(), musicInfo.getTrimOut());
        // If the SDK returns no clip, no volume, fades, repeats or effect are applied.
        if (audioClip == null) {
            return;
        }
        audioClip.setAttachment("audio_order",musicInfo);
        // Gain is set on the whole track, with the same value for the left and right channels, so
        // it also covers the repeat clips.
        audioTrack.setVolumeGain(musicInfo.getVolume(),musicInfo.getVolume());
        if (musicInfo.isHasFadeIn()){
            audioClip.setFadeInDuration(musicInfo.getFadeInDuration());
        }
        // Fade-out goes on the main clip only when no repeats and no tail follow; otherwise it
        // moves to whichever clip ends the sequence.
        if (musicInfo.getExtraMusic()<=0 && musicInfo.getExtraMusicLeft() <=0){
            if (musicInfo.isHasFadeOut()){
                audioClip.setFadeOutDuration(musicInfo.getFadeOutDuration());
            }
        }
        //添加循环片段
        if (musicInfo.getExtraMusic() > 0){
            // Repeat i starts at originalOutPoint + i * length, where length = originalOutPoint -
            // originalInPoint. With in 0, out 10 and extraMusic 2, repeats start at 10 and 20, and
            // each replays originalTrimIn..originalTrimOut.
            for (int i =0;i<musicInfo.getExtraMusic();i++){
                NvsAudioClip extraClip = audioTrack.addClip(musicInfo.getFilePath(),
                        musicInfo.getOriginalOutPoint()+i*(musicInfo.getOriginalOutPoint()-musicInfo.getOriginalInPoint()),
                        musicInfo.getOriginalTrimIn(),musicInfo.getOriginalTrimOut());
                if (extraClip != null){
                    // Every repeat is tagged "extra" with the main clip's in point, which links it
                    // back to its source entry.
                    extraClip.setAttachment("extra",musicInfo.getInPoint());
                    // Only the final repeat, and only when no tail follows, is marked "extra_last"
                    // and gets the fade-out; the fade-in is set again on the main clip.
                    if (i == musicInfo.getExtraMusic()-1){
                        if (musicInfo.getExtraMusicLeft() <= 0){
                            extraClip.setAttachment("extra_last",musicInfo.getInPoint());
                            if (musicInfo.isHasFadeIn()){
                                audioClip.setFadeInDuration(musicInfo.getFadeInDuration());
                            }
                            if (musicInfo.isHasFadeOut()){
                                extraClip.setFadeOutDuration(musicInfo.getFadeOutDuration());
                            }
                        }
                    }

                }
            }
        }
        //添加剩余音频片段
        if (musicInfo.getExtraMusicLeft() > 0){
            // The tail starts right after the last repeat, at originalOutPoint + extraMusic *
            // length, and plays only extraMusicLeft from originalTrimIn. Continuing the example
            // with extraMusicLeft 4, it starts at 30 and trims originalTrimIn..originalTrimIn+4.
            NvsAudioClip audioLeft = audioTrack.addClip(musicInfo.getFilePath(),
                    musicInfo.getOriginalOutPoint() + musicInfo.getExtraMusic()*(musicInfo.getOriginalOutPoint()-musicInfo.getOriginalInPoint()),
                    musicInfo.getOriginalTrimIn(),musicInfo.getOriginalTrimIn()+musicInfo.getExtraMusicLeft());
            if (audioLeft != null){
                // The tail is always the last clip, so it takes both tags and the fade-out.
                audioLeft.setAttachment("extra",musicInfo.getInPoint());
                audioLeft.setAttachment("extra_last",musicInfo.getInPoint());
                if (musicInfo.isHasFadeIn()){
                    audioClip.setFadeInDuration(musicInfo.getFadeInDuration());
                }
                if (musicInfo.isHasFadeOut()){
                    audioLeft.setFadeOutDuration(musicInfo.getFadeOutDuration());
                }
            }
        }


        //添加音频滤镜
        if (musicInfo.getFxID()!= null && !musicInfo.getFxID().equals("None")){
            // The effect goes on the main clip only; a null ID or the literal "None" skips it.
            audioClip.appendFx(musicInfo.getFxID());
        }
    }
    
    /**
     * Width and height are snapped down to multiples of 4 and 2. A bitrate of (pixels / 921600) *
     * 10, using integer division with a minimum of 4, is stored for compiling. Example: 16:9 at
     * 720 gives 1280x720 and bitrate 10. 4:3 at 720 gives 960x720; 691200 / 921600 = 0, so the
     * bitrate becomes 4.
     */
    public static NvsVideoResolution getVideoEditKxResolution(int newRatio) {
        int videoHeights = ParameterSettingValuesKx.instance().getCompileVideoRes();

        if (videoHeights == 0) {
            videoHeights = 720;
        }

        // Persists the defaulted height, so later reads get 720 instead of 0.
        ParameterSettingValuesKx.instance().setCompileVideoRes(videoHeights);
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        Point point = new Point();

        if (newRatio == NvAssetKx.AspectRatio_16v9) {
            point.set(videoHeights * 16 / 9, videoHeights);
        } else if (newRatio == NvAssetKx.AspectRatio_1v1) {
            point.set(videoHeights, videoHeights);
        } else if (newRatio == NvAssetKx.AspectRatio_9v16) {
            // Portrait ratios keep videoHeights as the width and scale the height; 9:16 at 720
            // gives 720x1280.
            point.set(videoHeights, videoHeights * 16 / 9);
        } else if (newRatio == NvAssetKx.AspectRatio_3v4) {
            point.set(videoHeights, videoHeights * 4 / 3);
        } else if (newRatio == NvAssetKx.AspectRatio_4v3) {
            point.set(videoHeights * 4 / 3, videoHeights);
        } else if (newRatio == NvAssetKx.AspectRatio_2v3) {
            point.set(videoHeights, videoHeights * 3 / 2);
        } else if (newRatio == NvAssetKx.AspectRatio_YS) {
            // Follows the stored default frame shape and pins its shorter side to videoHeights:
            // 1920x1080 at 720 gives 1280x720, and 1080x1920 gives 720x1280. Both defaults must be
            // nonzero or the division throws.
            int defaultWidth = ParameterSettingValuesKx.instance().getDefaultWidth();
            int defaultHeight = ParameterSettingValuesKx.instance().getDefaultHeight();

            if (defaultWidth >= defaultHeight) {
                point.set(defaultWidth * videoHeights / defaultHeight, videoHeights);
            } else {
                point.set(videoHeights, defaultHeight * videoHeights / defaultWidth);
            }
        } else {
            // Any unrecognised ratio falls back to 1280x720, whatever the stored height.
            point.set(1280, 720);
        }

        videoEditRes.imageWidth = point.x;
        videoEditRes.imageHeight = point.y;
        // Rounds down, so a width of 1282 becomes 1280 and a height of 961 becomes 960.
        videoEditRes.imageWidth -= videoEditRes.imageWidth % 4;
        videoEditRes.imageHeight -= videoEditRes.imageHeight % 2;
        int bitrate = videoEditRes.imageWidth * videoEditRes.imageHeight / 921600 * 10;

        if (bitrate == 0) {
            bitrate = 4;
        }

        ParameterSettingValuesKx.instance().setCompileBitrate(bitrate);
        return videoEditRes;
    }
}
