/*
 * Turns typed text into speech, optionally mixes it with a chosen background track, and then plays
 * or shares the result. The text is cut into pieces and queued with speak. When the save finishes,
 * onSaveFinish converts the PCM file to WAV and either plays it, shares it, or hands it to
 * setKxMixAudio, which mixes voice and background on an NvsTimeline and compiles a new WAV. The
 * fields content, path, bgPath and musicSavePath cache the last result, so a repeat request with
 * unchanged text skips synthesis. Picking a new anchor or background deletes and clears that
 * cache. isShare decides whether a finished save is shared or played.
 */
package com.kx.tts.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kx.tts.R;
import com.kx.tts.dialog.AudioSettingKxDialog;
import com.kx.tts.dialog.LoginDialog;
import com.kx.tts.dialog.PromptKxDialog;
import com.kx.tts.entity.IconType;
import com.kx.tts.entity.OneData;
import com.kx.tts.music.MusicInfoKx;
import com.kx.tts.music.TimelineMusicKxUtil;
import com.kx.tts.util.AudioUtil;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.share.SystemShareUtils;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.File10Util;
import com.yc.basis.utils.FileUtilOld;
import com.yc.basis.utils.MyLog;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

//制作界面
public class MakeKxActivity extends TtsBasisKxActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private TextView zbName, bgName, time, zbName2;
    private ImageView bf, zbIcon;
    private EditText msg;
    private SeekBar bar;
    /**
     * content is the text last sent to synthesis, path the voice file (WAV once converted),
     * musicSavePath the mixed output, and bgPath the background track, empty when none is chosen.
     */
    private String content = "", path = "", musicSavePath, bgPath = "", endTime;
    private OneData oneData;
    /**
     * state is set to 0 when playback is stopped, 1 when prepared and 3 on completion; totalTime
     * caches the player duration in milliseconds.
     */
    private int state = 0, totalTime;
    private boolean isPlay = false, isShare = false;

    /**
     * Request codes that route the anchor picker and the background picker results in
     * onActivityResult.
     */
    private final static int zbCode = 2001, yyCode = 2002;

    private AudioSettingKxDialog audioSettingKxDialog;
    /**
     * player plays the finished audio; bgPlay is only created in setKxMixAudio to read the
     * durations of the voice and background files.
     */
    private MediaPlayer player, bgPlay;

    private CommonDialog vipDialog, outDialog;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_make2);

        vipDialog = new CommonDialog(this);
        vipDialog.setDesc("非VIP用户转换的文字不能超过20个字，开通VIP无限转换哦。");
        vipDialog.setOk("前往开通");
        vipDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object o) {
                startActivity(new Intent(getApplicationContext(), VipActivity.class));
            }
        });

        // The buttons are crossed: ok (labelled cancel) just closes the dialog, while cancel
        // (labelled confirm) closes the dialog and finishes the activity.
        outDialog = new CommonDialog(this);
        outDialog.setDesc("当前正在制作音频，确定退出么?");
        outDialog.setOk("取消");
        outDialog.setcancel("确定");
        outDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object o) {
                outDialog.myDismiss();
            }

            @Override
            public void cancel(Object o) {
                outDialog.myDismiss();
                finish();
            }
        });

        // Read here because initData fills the text box from oneData.desc.
        oneData = (OneData) getIntent().getSerializableExtra("OneData");

        audioSettingKxDialog = new AudioSettingKxDialog(this);

        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);

        zbIcon = findViewById(R.id.iv_make_zbIcon);
        zbName = findViewById(R.id.tv_make_zbName);
        zbName2 = findViewById(R.id.tv_make_zb);

        bgName = findViewById(R.id.tv_make_xyy);
        time = findViewById(R.id.tv_make_time);
        bf = findViewById(R.id.iv_make_bf);
        bar = findViewById(R.id.sb_make_bar);
        msg = findViewById(R.id.et_make_msg);
    }

    @Override
    protected void initData() {
        findViewById(R.id.tv_make_xzb).setOnClickListener(this);
        findViewById(R.id.tv_make_xyy).setOnClickListener(this);
        findViewById(R.id.tv_make_yp).setOnClickListener(this);
        findViewById(R.id.tv_make_zb).setOnClickListener(this);
        findViewById(R.id.tv_make_ts).setOnClickListener(this);
        findViewById(R.id.iv_make_close).setOnClickListener(this);
        bf.setOnClickListener(this);
        // Share button: it checks in order for non-empty text, a login and the non-VIP length
        // limit, then reuses or rebuilds the audio.
        titleLayout.setRightTvClick(view -> {
            if (DataUtils.isEmpty(msg)) {
                Toaster.toast("请输入需要转换的文字");
                return;
            }
            if (!SPUtils.isLogin()) {
                new LoginDialog(this).myShow();
                return;
            }

            //非VIP状态下 判断长度
            if (!SPUtils.isVip()) {
                // The check is >= 20, so a 19-character text passes and a 20-character one already
                // opens the VIP dialog.
                if (msg.getText().toString().length() >= 20) {
                    vipDialog.myShow();
                    return;
                }
            }

            // Cache hit: a voice file exists for exactly this text. It shares the mix if one
            // exists, or the bare voice when there is no background, and otherwise mixes first.
            if (!DataUtils.isEmpty(path) && content.equals(msg.getText().toString())) {
                showLoadLayout();
                //已经制作好了
                if (!DataUtils.isEmpty(musicSavePath)) {
                    SystemShareUtils.shareFile(musicSavePath);
                    removeLoadLayout();
                    return;
                }

                //没有背景音乐合成
                if (DataUtils.isEmpty(bgPath)) {
                    // Without a background the voice file itself becomes the result, so the next
                    // request shares it directly.
                    musicSavePath = path;
                    SystemShareUtils.shareFile(musicSavePath);
                    removeLoadLayout();
                    return;
                }

                //合成音频
                setKxMixAudio(true);
                return;
            }

            // isShare is set before the pieces are queued: the engine may finish them before
            // saveKxAudio returns, and that save must not be treated as playback.
            isShare = true;
            saveListener.initFile();
            saveKxAudio();

        });
        msg.setText(oneData.desc);
    }

    /**
     * Queues the text in pieces of at most 50 characters and records the piece count in count. For
     * example, 120 characters give 50, 50 and 20 with count 3, and exactly 100 give two pieces of
     * 50 because only a length above 50 is split.
     */
    private synchronized void saveKxAudio() {
        showLoadLayout();
        String text = msg.getText().toString();
        content = text;
        // Clearing the old mix path forces a new mix for the new voice file.
        musicSavePath = null;
        number = 0;
        count = 0;
        boolean ok = true;
        while (ok) {
            ++count;
            ok = text.length() > 50;
            if (ok) {
                String m = text.substring(0, 50);
                text = text.substring(50);
                speak(m);
            } else {
                speak(text);
            }
        }
    }

    //音频合成
    protected void setKxMixAudio(boolean isShare) {

        //音频合成回调
        mStreamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileProgress(NvsTimeline timeline, int progress) {
                Log.v("mLog", "onCompileProgress   " + progress);
            }

            @Override
            public void onCompileFinished(NvsTimeline timeline) {
                //完成  去掉配置
                Log.i("mLog", "混音成功了   ");

                // Clears the compile configuration once the mix is written.
                mStreamingContext.setCompileConfigurations(null);
                //分享
                if (isShare) {
                    SystemShareUtils.shareFile(musicSavePath);
                    removeLoadLayout();
                    return;
                }

                //播放
                playKxAudio(musicSavePath);
            }

            @Override
            public void onCompileFailed(NvsTimeline timeline) {
                Toaster.toast("保存失败");
                removeLoadLayout();
            }
        });

        //创建时间轴
        mTimeline = TimelineMusicKxUtil.createTimeline();

        //获取配音文件
        if (bgPlay != null) {
            bgPlay.release();
        }
        // The voice file's duration sets the length of the mix.
        bgPlay = MediaPlayer.create(this, FileUtilOld.fileToUri(path));
        //获取时长
        int duration = bgPlay.getDuration();
        ArrayList<MusicInfoKx> musicInfos = new ArrayList<>();

        //加载主音频
        MusicInfoKx mMusicInfo = AudioUtil.getMusicInfo(path, duration);
        if (mMusicInfo == null) {
            removeLoadLayout();
            Toaster.toast("获取音频数据错误");
            return;
        }
        musicInfos.add(mMusicInfo);

        //创建背景音乐
        bgPlay.release();
        bgPlay = MediaPlayer.create(this, FileUtilOld.fileToUri(bgPath));
        //如果背景音乐小于主音频  合成一个背景超过主音频的
        if (duration > bgPlay.getDuration()) {
            int length = (duration / bgPlay.getDuration()) + 1;
            String united = AudioUtil.uniteAMRFile(bgPath, length);
            // If joining fails, the chosen background is kept and the loading layout removed.
            if (DataUtils.isEmpty(united)) {
                Toaster.toast("混音失败了");
                removeLoadLayout();
                return;
            }
            // The joined file replaces bgPath, so later mixes reuse the longer track.
            bgPath = united;

        }

        //加载第二音道的音乐
        mMusicInfo = AudioUtil.getMusicInfo(bgPath, duration);
        if (mMusicInfo == null) {
            // If the background cannot be loaded, a share falls back to the unmixed voice file,
            // while playback only removes the loading layout.
            if (isShare)
                SystemShareUtils.shareFile(path);

            removeLoadLayout();
            return;
        }
        musicInfos.add(mMusicInfo);

        //进入 音频合成 环节
        TimelineMusicKxUtil.addMusicFix(mTimeline, musicInfos);

        //保存合成文件路径
        musicSavePath = File10Util.getFilePath("audio", DataUtils.timeToData(System.currentTimeMillis(), "yyyy-MM-dd HH.mm.ss") + ".wav");
        //msg 推后处理
        msg.post(() -> {
            //执行 音频文件合成
            TimelineMusicKxUtil.saveMusicToTimeline(mStreamingContext, mTimeline, musicSavePath, 0, mTimeline.getDuration());
        });

    }

    /**
     * Called when the queued speech has been saved. The saved PCM path is converted to WAV, then
     * shared, mixed or played depending on isShare and bgPath.
     */
    @Override
    protected void onSaveFinish() {
        path = saveListener.getSavePath();

        if (isShare) {
            File10Util.createFolder("audio");
            //直接分享原音频
            String temp = path.replaceAll("audioCache", "audio");
            temp = temp.replaceAll(".pcm", ".wav");
            pcmToWavUtil.pcmToWav(path, temp);
            path = temp;
            if (!DataUtils.isEmpty(bgPath)) {
                // isShare is cleared before mixing so a later save is not taken for a share;
                // setKxMixAudio(true) carries the share choice itself.
                isShare = false;
                setKxMixAudio(true);
                return;
            }
            SystemShareUtils.shareFile(path);
            isShare = false;
            removeLoadLayout();
            return;
        }


        // The playback path writes the WAV next to the PCM file.
        String temp = path.replaceAll(".pcm", ".wav");
        pcmToWavUtil.pcmToWav(path, temp);
        path = temp;


        //没有背景音乐直接播放
        if (DataUtils.isEmpty(bgPath)) {
            playKxAudio(path);
            return;
        }
        //有背景音乐先合成
        setKxMixAudio(false);


    }

    /**
     * Loads file into the player, which starts it in onPrepared; a file that cannot be loaded goes
     * through onError.
     */
    private void playKxAudio(String file) {
        try {
            // Set before preparing so the progress handler shows live position; it is reset when
            // loading throws.
            isPlay = true;
            player.reset();
            player.setDataSource(file);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            isPlay = false;
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Formats milliseconds as mm:ss, padding single digits with 0. For example, 125000 gives
     * "02:05" and 754000 gives "12:34". Minutes are not wrapped, so 3600000 gives "60:00", and
     * zero or less gives "00:00".
     */
    private String getTimeKx(int timeKx) {
        if (timeKx <= 0)
            return "00:00";
        int min = timeKx / 60000;
        int sec = (timeKx - min * 60000) / 1000;

        if ((min >= 0 && min < 10)) {
            if (sec >= 0 && sec < 10)
                return "0" + min + ":0" + sec;
            return "0" + min + ":" + sec;
        }
        if (sec >= 0 && sec < 10)
            return min + ":0" + sec;
        return min + ":" + sec;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A new anchor is stored in the inherited iconType and zbId. The cached voice and mix
        // files are deleted and cleared so the next play or share resynthesizes with it.
        if (requestCode == zbCode && resultCode == RESULT_OK) {
            iconType = (IconType) data.getSerializableExtra("IconType");
            zbId = iconType.id;
            zbIcon.setImageResource(iconType.icon);
            zbName.setText(iconType.name);
            zbName2.setText(iconType.name);

            //主音道重置
            if (!DataUtils.isEmpty(path)) {
                try {
                    new File(path).delete();
                } catch (Exception e) {
                }
            }
            path = null;

            //混合音频重置
            if (!DataUtils.isEmpty(musicSavePath)) {
                try {
                    new File(musicSavePath).delete();
                } catch (Exception e) {
                }
            }
            musicSavePath = null;
            isPlay = false;
            bar.setProgress(0);
            bf.setSelected(false);
            stopAudio();

        }
        // A new background replaces bgPath and its shown name, and invalidates the cached voice
        // and mix the same way as an anchor change.
        if (requestCode == yyCode && resultCode == RESULT_OK) {
            String audioPath = data.getStringExtra("music");
            String name = data.getStringExtra("name");


            bgName.setText(name);
            bgPath = audioPath;
            //主音道重置
            if (!DataUtils.isEmpty(path)) {
                try {
                    new File(path).delete();
                } catch (Exception e) {
                }
            }
            path = null;

            //混合音频重置
            if (!DataUtils.isEmpty(musicSavePath)) {
                try {
                    new File(musicSavePath).delete();
                } catch (Exception e) {
                }
            }
            musicSavePath = null;
            isPlay = false;
            bar.setProgress(0);
            bf.setSelected(false);
            stopAudio();
        }
    }

    protected Handler handler;

    /**
     * Creates the progress handler once, on the first prepare. It updates the bar and time every
     * second and reschedules itself only while the handler field is non-null.
     */
    private void initHandlerKx() {
        if (handler != null)
            return;

        handler = new Handler() {

            @Override
            public void handleMessage(@NonNull Message msg) {

                // Duration is re-read each tick so a newly loaded file updates the end time.
                if (totalTime != player.getDuration()) {
                    totalTime = player.getDuration();
                    endTime = getTimeKx(totalTime);

                }

                if (isPlay) {
                    if (totalTime <= 0)
                        bar.setProgress(0);
                    else
                        bar.setProgress(player.getCurrentPosition() * 100 / totalTime);
                    time.setText(getTimeKx(player.getCurrentPosition()) + "/" + endTime);
                } else {
                    bar.setProgress(0);
                    time.setText("00:00/" + endTime);
                }

                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        };
        handler.sendEmptyMessage(1);

    }


    /**
     * Stops only a player that is currently playing.
     */
    private void stopAudio() {
        if (player.isPlaying()) {
            state = 0;
            player.stop();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        bf.setSelected(false);
        state = 3;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (totalTime != player.getDuration()) {
            totalTime = player.getDuration();
            endTime = getTimeKx(totalTime);

        }
        time.setText("00:00/" + endTime);
        state = 1;
        player.start();
        player.setLooping(true);
        bf.setSelected(true);

        initHandlerKx();

        removeLoadLayout();
    }


    @Override
    protected void onDestroy() {
        // The handler is cleared before the player is released, because each tick reads the
        // player.
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler = null;
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (bgPlay != null) {
            bgPlay.stop();
            bgPlay.release();
            bgPlay = null;
        }
        super.onDestroy();
    }

    @Override
    public void baseClick(View v) {

        switch (v.getId()) {
            case R.id.tv_make_xzb:
            case R.id.tv_make_zb:
                startActivityForResult(new Intent(getApplicationContext(), AnchorKxActivity.class), zbCode);
                break;
            case R.id.tv_make_xyy:
                startActivityForResult(new Intent(getApplicationContext(), MusicKxActivity.class), yyCode);
                break;
            case R.id.tv_make_yp:
                audioSettingKxDialog.myShow();
                break;
            case R.id.iv_make_close:
                msg.setText("");
                break;
            case R.id.tv_make_ts:
                new PromptKxDialog(this).myShow();
                break;
            // If the current text is already playing, the button toggles pause and resume.
            // Otherwise the audio is resynthesized; isShare is not set here, so onSaveFinish plays
            // it unless a share is still pending.
            case R.id.iv_make_bf:


                if (DataUtils.isEmpty(msg)) {
                    Toaster.toast("请输入需要转换的文字");
                    return;
                }

                if (isPlay && !DataUtils.isEmpty(path) && content.equals(msg.getText().toString())) {

                    bf.setSelected(!bf.isSelected());

                    if (!bf.isSelected()) {
                        player.pause();
                    } else {
                        player.start();
                    }

                    return;
                }

                saveListener.initFile();
                saveKxAudio();


                break;
        }


    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        MyLog.e("播放错误   " + what + "    " + extra);
        Toaster.toast("播放失败");
        removeLoadLayout();
        return true;
    }

    @Override
    public void onBackPressed() {
        outDialog.myShow();
    }
}
