/*
 * Screen metrics from the app resources, in pixels.
 */
package com.yc.basis.utils;

import com.kx.tts.MyApp;

public class DeviceUtils {

    public static int dip2px(float dp) {
        // Rounds to nearest: 10dp at density 2.75 is 27.5 + 0.5, giving 28px.
        return (int) (dp * MyApp.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth() {
        return MyApp.context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return MyApp.context.getResources().getDisplayMetrics().heightPixels;
    }
}
