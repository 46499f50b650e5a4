/*
 * Writes the raw audio chunks delivered during synthesis into a .pcm file named by timestamp in an
 * audio cache directory. The caller runs initFile before synthesis to open a fresh file and
 * buffered stream. Each data callback appends to that stream, and a speech finish or an error
 * flushes and closes it. getSavePath then reports the file's absolute path, or an empty string if
 * no file was ever set up.
 */
package com.kx.tts.baidu.listener;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.yc.basis.utils.File10Util;
import com.yc.basis.utils.MyLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 将生成的所有音频缓存到本地文件
 *
 */
public abstract class SaveFileListener implements SpeechSynthesizerListener {

    private File ttsFile;
    private String destDir;

    private FileOutputStream ttsFileOutputStream;
    private BufferedOutputStream ttsFileBufferedOutputStream;

    public SaveFileListener() {
        destDir = File10Util.getBasePath("audioCache");
        // 初始化合成音频保存的目的路径
    }

    public void initFile() {
        // The name comes from the current millisecond time, so two initFile calls in the same
        // millisecond pick the same name and the earlier file is deleted and recreated.
        String fileName = System.currentTimeMillis() + ".pcm";
        ttsFile = new File(destDir, fileName);
        try {
            if (ttsFile.exists()) {
                ttsFile.delete();
            }
            ttsFile.createNewFile();
            ttsFileOutputStream = new FileOutputStream(ttsFile);
            ttsFileBufferedOutputStream = new BufferedOutputStream(ttsFileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress, int engine) {
        try {
            // Raw audio chunks are appended in arrival order; with no file (initFile failed) they
            // are dropped.
            if (ttsFileBufferedOutputStream != null) {
                ttsFileBufferedOutputStream.write(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSpeechStart(String utteranceId) {
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        close();
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        MyLog.e("onError   " + utteranceId + "  " + error.description);
        close();
    }

    /**
     * Called on speech finish and on error, and by a subclass when synthesis finishes, before the
     * file is read. The fields are nulled, so a repeated call does nothing.
     */
    protected void close() {
        if (ttsFileBufferedOutputStream != null) {
            try {
                // Flushing first pushes buffered chunks to disk. Closing the buffered stream also
                // closes the underlying file stream, which the second block then closes again and
                // nulls.
                ttsFileBufferedOutputStream.flush();
                ttsFileBufferedOutputStream.close();
                ttsFileBufferedOutputStream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (ttsFileOutputStream != null) {
            try {
                ttsFileOutputStream.close();
                ttsFileOutputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getSavePath() {
        // Empty before the first initFile. The path stays set after close, so it can be read once
        // the file is complete.
        return ttsFile == null ? "" : ttsFile.getAbsolutePath();
    }
}
