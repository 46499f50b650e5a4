package com.yc.basis.http;

import android.content.Intent;
import android.net.Uri;

import com.kx.tts.MyApp;

public class BasisInfo {
    /**
     * Server base address (system property tts.api.url), ends with "/".
     */
    public static final String ip = System.getProperty("tts.api.url", "https://tts-api.example/api/v1/");

    /**
     * Opens the user agreement page.
     */
    public static void startXY() {
        // The page name is appended directly, so ip must keep its trailing "/".
        open(ip + "xy.html");
    }

    /**
     * Opens the privacy policy page.
     */
    public static void startZC() {
        open(ip + "zc.html");
    }

    private static void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required because the app context starts the page, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.context.startActivity(intent);
    }
}
