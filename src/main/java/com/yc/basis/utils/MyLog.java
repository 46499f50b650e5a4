/*
 * Logs error and info messages under the single tag mLog.
 */
package com.yc.basis.utils;

import android.util.Log;

public class MyLog {
    private static final String TAG = "mLog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
