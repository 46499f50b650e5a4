package com.hanbing.wltc;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the online notice pop-up service's han (not served by any registry): there is no
 * notice service here, so it shows nothing and logs a line.
 */
public class han {

    public static void diaoyon(Activity activity) {
        Log.i("han", "no online notice for " + activity.getClass().getSimpleName());
    }
}
