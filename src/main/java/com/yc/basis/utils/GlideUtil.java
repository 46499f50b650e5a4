package com.yc.basis.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yc.basis.R;

public class GlideUtil {

    /**
     * Loads a user photo as a circle, with the default head while loading or on error. The head is
     * passed as a Drawable: for a resource id Glide's DrawableDecoderCompat is loaded, which needs
     * androidx.appcompat on a plain JVM (the Robolectric host) and is not a dependency here.
     */
    public static void userPhoto(String url, ImageView iv) {
        // Resolved with the ImageView's context; the same drawable serves as placeholder and
        // error.
        Drawable head = iv.getContext().getDrawable(R.drawable.user_default);
        Glide.with(iv).load(url).placeholder(head).error(head).circleCrop().into(iv);
    }
}
