/*
 * Wraps one MediaPlayer that plays a URL on a loop and tracks its state in type: 0 is ready to
 * start, 1 playing and 2 paused. initUrl loads a new source asynchronously, and onPrepared starts
 * it unless a pause or tap during preparing set type to 2. Calling initUrl again with the same
 * non-empty URL goes through play, which toggles between playing and paused. close releases the
 * player and nulls it.
 */
package com.kx.tts.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.MyLog;
import com.yc.basis.utils.Toaster;

public class MediaPlayerUtils implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private MediaPlayer mediaPlayer;// 媒体播放器
    /**
     * Holds the last URL that was loaded; stop and close reset it to "" so the next initUrl loads
     * the source again.
     */
    private String oldUrl = "";
    private int type;
    /** True from prepareAsync until onPrepared; the player cannot start before then. */
    private boolean preparing;

    public MediaPlayerUtils() {
        type = 0;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initUrl(String url) {
        if (!DataUtils.isEmpty(url) && url.equals(oldUrl)) {
            play();
            return;
        }
        oldUrl = url;
        // Type 1 means playing, so the current track is paused before reset switches the source.
        if (type == 1) {
            pause();
        }
        try {
            // Resetting type to 0 lets onPrepared start playback, unless it is flipped to 2 while
            // preparing.
            type = 0;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            preparing = true;
            mediaPlayer.prepareAsync();// 准备
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getType() {
        return type;
    }


    public void play() {
        if (preparing) {
            // A tap before the player is ready only flips whether onPrepared starts it.
            type = type == 0 ? 2 : 0;
        } else if (type == 1) {
            pause();
        } else if (type == 2) {
            resume();
        } else if (type == 3) {

        } else {
            // Starting from the prepared state sets looping, so the track repeats until paused or
            // stopped.
            type = 1;
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            type = 2;
        } else if (preparing) {
            // Keeps onPrepared from starting a player that was paused while it got ready.
            type = 2;
        }
    }

    /**
     * 继续播放
     */
    private void resume() {
        // Only a paused player restarts; other states leave it unchanged.
        if (type == 2 && mediaPlayer != null) {
            mediaPlayer.start();
            type = 1;
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            // A stopped player must be prepared again before start. The synchronous prepare()
            // below puts it back into a ready state with type 0, so the next play() starts it
            // directly.
            mediaPlayer.stop();
            oldUrl = "";
            type = 0;
            preparing = false;
            try {
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 释放资源
     */
    public void close() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // Setting mediaPlayer to null marks it as released, so later pause, stop and close
            // calls skip their work.
            mediaPlayer.release();
            mediaPlayer = null;
            type = 0;
            oldUrl = "";
        }
    }

    public void setVolume(float v) {
        mediaPlayer.setVolume(v, v);
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public void setSeekTo(int time) {
        mediaPlayer.seekTo(time);
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * Splits a count into minutes and seconds, each padded to two digits when below 10. For
     * example, 75 gives "01:15", 605 gives "10:05" and 7 gives "00:07". A minute count of 100 or
     * more prints in full, so 6000 gives "100:00".
     */
    public String calculateTime(int time) {
        if (time >= 60) {
            int minute = time / 60;
            int second = time % 60;
            if (minute >= 0 && minute < 10) {
                //判断秒
                if (second >= 0 && second < 10) {
                    return "0" + minute + ":0" + second;
                } else {
                    return "0" + minute + ":" + second;
                }
            } else {
                //判断秒
                if (second >= 0 && second < 10) {
                    return minute + ":0" + second;
                } else {
                    return minute + ":" + second;
                }
            }
        } else if (time < 60) {
            if (time >= 0 && time < 10) {
                return "00:0" + time;
            } else {
                return "00:" + time;
            }
        }
        // Not reached: every time below 60 has returned above.
        return null;
    }

    /**
     * 通过onPrepared播放
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        // A type of 2 here means a pause or tap came while preparing, so the player stays ready
        // but silent until play() resumes it.
        if (type == 0) {
            play();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toaster.toast("播放失败");
        MyLog.e("播放错误   " + what + "   " + extra);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener for it.
        return true;
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Setting type to 0 makes play() take its start branch and begin the track again.
        type = 0;
        play();
    }

}
