package me.jessyan.autosize.utils;

import android.util.Log;

/**
 * Stand-in for AndroidAutoSize's LogUtils (not served by the registries here): logs through
 * android.util.Log.
 */
public class LogUtils {

    /**
     * Logs every message, unlike AndroidAutoSize, which logs only with debug on.
     */
    public static void d(String msg) {
        Log.d("AndroidAutoSize", msg);
    }
}
