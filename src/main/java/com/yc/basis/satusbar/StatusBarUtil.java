package com.yc.basis.satusbar;

import android.content.res.Resources;
import android.view.View;

public class StatusBarUtil {

    /**
     * Adds the status bar height to the view's top padding, so its content sits below the bar.
     */
    public static void setStatusBarHeight(View view) {
        Resources res = view.getResources();
        // Looked up by name; when it is absent the height is 0 and the padding is unchanged.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
        // Adds to the current padding, so calling this twice adds the height twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
