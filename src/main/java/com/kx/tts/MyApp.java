package com.kx.tts;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

/**
 * Keeps the application context for code outside any screen.
 */
public class MyApp extends Application {

    /**
     * The application context that the base library's utilities use.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first in onCreate, so context is null only before this line runs.
        context = this;
        // Exported files are shared as file:// uris (FileUtilOld.fileToUri), which the default VM policy refuses.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
