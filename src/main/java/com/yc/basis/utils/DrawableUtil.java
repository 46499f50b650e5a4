package com.yc.basis.utils;

import android.widget.TextView;

public class DrawableUtil {

    /**
     * Puts drawable res on the left of tv, at its own size.
     */
    public static void drawableLeft(TextView tv, int res) {
        // The other sides are cleared; res 0 removes the left drawable too.
        tv.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }
}
