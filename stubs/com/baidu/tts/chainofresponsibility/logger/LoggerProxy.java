package com.baidu.tts.chainofresponsibility.logger;

import android.util.Log;

/**
 * Stand-in for the Baidu TTS SDK's LoggerProxy (not served by any registry): turns the stand-in
 * engine's android.util.Log lines on and off (off until printable(true)).
 */
public class LoggerProxy {
    private static volatile boolean printable;

    public static void printable(boolean on) {
        printable = on;
    }

    public static void d(String tag, String msg) {
        if (printable) {
            Log.d(tag, msg);
        }
    }
}
