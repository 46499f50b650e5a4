/*
 * Two static helpers for background audio. One builds a MusicInfoKx that covers a whole file. The
 * other writes a new file holding a source file's bytes repeated a given number of times. The
 * output name puts "_" and the count before the extension, and an existing file with that name is
 * returned as is.
 */
package com.kx.tts.util;

import com.kx.tts.music.MusicInfoKx;
import com.yc.basis.utils.MyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioUtil {

    public static MusicInfoKx getMusicInfo(String inFile, long duration) {
        MusicInfoKx defaultTrackInfo = new MusicInfoKx();
        defaultTrackInfo.setFilePath(inFile);
        defaultTrackInfo.setExoplayerPath(inFile);
        // The duration is scaled by 1000, so 5 becomes 5000, and the three trim-out values below
        // copy that scaled figure.
        defaultTrackInfo.setDuration(duration * 1000);
        // The title is the text after the last "/". A path with no slash gives index -1 + 1 = 0,
        // so the whole path becomes the title.
        String title = inFile.substring(inFile.lastIndexOf("/") + 1);
        defaultTrackInfo.setTitle(title);
        defaultTrackInfo.setArtist("作家");
        defaultTrackInfo.setMimeType(1);
        // The trim window starts at 0 and ends at the full duration, so the whole file is
        // selected.
        defaultTrackInfo.setTrimIn(0);
        defaultTrackInfo.setTrimOut(defaultTrackInfo.getDuration());
        defaultTrackInfo.setOldTrimOut(defaultTrackInfo.getDuration());
        defaultTrackInfo.setCutTrimout(defaultTrackInfo.getDuration());
        return defaultTrackInfo;
    }

    public static String uniteAMRFile(String path, int time) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        File newFile = null;
        try {
            File file = new File(path);
            String newPath;
            //获取路径中文件的扩展名
            String houzhui;
            //获取路径中文件的前缀名
            String qianzhui;
            // For example, "/a/b.mp3" with time 3 becomes "/a/b_3.mp3", and "/a/b" with no dot
            // becomes "/a/b_3.mp3".
            if (path.lastIndexOf(".") == -1) {
                newPath = path + "_" + time + ".mp3";
            } else {
                houzhui = path.substring(path.lastIndexOf("."));
                qianzhui = path.substring(0, path.lastIndexOf("."));
                newPath = qianzhui + "_" + time + houzhui;
            }
            newFile = new File(newPath);
            // The file name alone acts as a cache key: an existing output is reused without
            // checking its contents.
            if (newFile.exists()) {
                return newPath;
            }
            fos = new FileOutputStream(newPath);
            for (int j = 0; j < time; j++) {
                // Each pass opens a fresh stream, so every copy starts from byte 0 of the source.
                fis = new FileInputStream(file);
                int len;
                byte[] buf = new byte[1024 * 8];
                while ((len = fis.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fis.close();
            }
            fis.close();
            fos.close();
            return newPath;
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e("复制背景音乐失败");
            // Any failure closes the streams, removes the partial output so that a later call
            // builds it again, and returns an empty string instead of a path.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignored) {
            }
            if (fos != null) {
                newFile.delete();
            }
            return "";
        }
    }
}
