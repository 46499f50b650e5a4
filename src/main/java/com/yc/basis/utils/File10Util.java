package com.yc.basis.utils;

import android.os.Handler;
import android.os.Looper;

import com.kx.tts.MyApp;
import com.yc.basis.http.BaseDownloadCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * App folders ("audioCache", "audio", "bgAudio", ...) as siblings under the app's files dir.
 */
public class File10Util {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static File base() {
        File dir = MyApp.context.getExternalFilesDir(null);
        // getExternalFilesDir is null when shared storage is unavailable; the internal dir is then
        // used, so paths can differ between calls.
        return dir != null ? dir : MyApp.context.getFilesDir();
    }

    /**
     * Creates folder if needed and returns its absolute path.
     */
    public static String getBasePath(String folder) {
        createFolder(folder);
        return getFilePath(folder);
    }

    /**
     * Does not create the folder; getBasePath does.
     */
    public static String getFilePath(String folder) {
        return new File(base(), folder).getAbsolutePath();
    }

    public static String getFilePath(String folder, String name) {
        return new File(getFilePath(folder), name).getAbsolutePath();
    }

    public static void createFolder(String folder) {
        new File(base(), folder).mkdirs();
    }

    /**
     * Writes in to folder/name on the calling thread (via a temporary file, so a broken download
     * leaves no file of that name); the result is reported on the main thread.
     */
    public static void saveFile(String folder, String name, InputStream in, BaseDownloadCallBack cb) {
        // Blocking I/O on the calling thread; call it off the main thread.
        File file = new File(getBasePath(folder), name);
        File tmp = new File(file.getPath() + ".tmp");
        // in is closed here as well, on success and on failure.
        try (InputStream is = in; OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            MyLog.e("保存文件失败  " + e.getMessage());
            tmp.delete();
            handler.post(cb::failed);
            return;
        }
        // Renamed only after the stream is fully written and closed; a failed rename removes the
        // temporary file.
        if (!tmp.renameTo(file)) {
            tmp.delete();
            handler.post(cb::failed);
            return;
        }
        handler.post(() -> cb.success(file.getAbsolutePath()));
    }
}
