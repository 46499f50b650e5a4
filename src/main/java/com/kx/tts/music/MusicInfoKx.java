/*
 * A plain serializable bean that describes one audio clip on a timeline: its source paths, trim
 * and placement points, fades, looping and volume. It has no behaviour beyond its getters and
 * setters, and none of them checks a range or the order of points. For example, keeping trimIn
 * below trimOut is left entirely to callers.
 */
package com.kx.tts.music;

import java.io.Serializable;

/**
 * One audio track placed on a timeline. All times are in microseconds; extraMusic counts the
 * whole repeats after the first pass and extraMusicLeft is the length of the last partial one.
 */
public class MusicInfoKx implements Serializable {

    /**
     * Two separate path fields. Nothing here links them or derives one from the other.
     */
    private String filePath;
    private String exoplayerPath;
    private long duration;
    /**
     * The trim points are stored independently. oldTrimOut and cutTrimout are never set from
     * trimOut inside this class.
     */
    private long trimIn;
    private long trimOut;
    private long oldTrimOut;
    private long cutTrimout;
    /**
     * The original* fields sit alongside the current values, and no method copies between them.
     */
    private long inPoint;
    private long originalInPoint;
    private long originalOutPoint;
    private long originalTrimIn;
    private long originalTrimOut;
    /**
     * The fade durations are not tied to the hasFadeIn and hasFadeOut flags. For example, a
     * nonzero duration with its flag false can be stored.
     */
    private long fadeInDuration;
    private long fadeOutDuration;
    /**
     * For example, a 10 s track covering a 25 s span gives extraMusic 1 and extraMusicLeft
     * 5,000,000.
     */
    private long extraMusicLeft;
    private int extraMusic;
    private String title;
    private String artist;
    private String fxID;
    private int mimeType;
    /**
     * Defaults to full level, 1f. Any float is accepted, including negative values or values above
     * 1.
     */
    private float volume = 1f;
    private boolean hasFadeIn;
    private boolean hasFadeOut;

    /**
     * Each accessor returns or stores its field unchanged. There is no declared serialVersionUID,
     * so the JVM derives one from the class shape, and adding or removing fields makes earlier
     * serialized copies unreadable.
     */
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }

    public String getExoplayerPath() { return exoplayerPath; }
    public void setExoplayerPath(String exoplayerPath) { this.exoplayerPath = exoplayerPath; }

    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }

    public long getTrimIn() { return trimIn; }
    public void setTrimIn(long trimIn) { this.trimIn = trimIn; }

    public long getTrimOut() { return trimOut; }
    public void setTrimOut(long trimOut) { this.trimOut = trimOut; }

    public long getOldTrimOut() { return oldTrimOut; }
    public void setOldTrimOut(long oldTrimOut) { this.oldTrimOut = oldTrimOut; }

    public long getCutTrimout() { return cutTrimout; }
    public void setCutTrimout(long cutTrimout) { this.cutTrimout = cutTrimout; }

    public long getInPoint() { return inPoint; }
    public void setInPoint(long inPoint) { this.inPoint = inPoint; }

    public long getOriginalInPoint() { return originalInPoint; }
    public void setOriginalInPoint(long originalInPoint) { this.originalInPoint = originalInPoint; }

    public long getOriginalOutPoint() { return originalOutPoint; }
    public void setOriginalOutPoint(long originalOutPoint) { this.originalOutPoint = originalOutPoint; }

    public long getOriginalTrimIn() { return originalTrimIn; }
    public void setOriginalTrimIn(long originalTrimIn) { this.originalTrimIn = originalTrimIn; }

    public long getOriginalTrimOut() { return originalTrimOut; }
    public void setOriginalTrimOut(long originalTrimOut) { this.originalTrimOut = originalTrimOut; }

    public long getFadeInDuration() { return fadeInDuration; }
    public void setFadeInDuration(long fadeInDuration) { this.fadeInDuration = fadeInDuration; }

    public long getFadeOutDuration() { return fadeOutDuration; }
    public void setFadeOutDuration(long fadeOutDuration) { this.fadeOutDuration = fadeOutDuration; }

    public long getExtraMusicLeft() { return extraMusicLeft; }
    public void setExtraMusicLeft(long extraMusicLeft) { this.extraMusicLeft = extraMusicLeft; }

    public int getExtraMusic() { return extraMusic; }
    public void setExtraMusic(int extraMusic) { this.extraMusic = extraMusic; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }

    public String getFxID() { return fxID; }
    public void setFxID(String fxID) { this.fxID = fxID; }

    public int getMimeType() { return mimeType; }
    public void setMimeType(int mimeType) { this.mimeType = mimeType; }

    public float getVolume() { return volume; }
    public void setVolume(float volume) { this.volume = volume; }

    public boolean isHasFadeIn() { return hasFadeIn; }
    public void setHasFadeIn(boolean hasFadeIn) { this.hasFadeIn = hasFadeIn; }

    public boolean isHasFadeOut() { return hasFadeOut; }
    public void setHasFadeOut(boolean hasFadeOut) { this.hasFadeOut = hasFadeOut; }
}
