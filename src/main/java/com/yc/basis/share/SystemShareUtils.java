/*
 * Shares an audio file by path through the system share chooser.
 */
package com.yc.basis.share;

import android.content.Intent;

import com.kx.tts.MyApp;
import com.yc.basis.utils.FileUtilOld;

public class SystemShareUtils {

    /**
     * Opens the system share sheet for an audio file.
     */
    public static void shareFile(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, FileUtilOld.fileToUri(path));
        intent.setType("audio/*");
        Intent chooser = Intent.createChooser(intent, "分享");
        // Needed because the chooser is started from MyApp.context rather than from an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.context.startActivity(chooser);
    }
}
