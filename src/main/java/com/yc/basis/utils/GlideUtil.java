package com.yc.basis.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yc.basis.R;

public class GlideUtil {

    /**
     * Loads a user photo as a circle, with the default head while loading or on error.
     */
    public static void userPhoto(String url, ImageView iv) {
        Glide.with(iv).load(url).placeholder(R.drawable.user_default).error(R.drawable.user_default)
                .circleCrop().into(iv);
    }
}
