/*
 * Creates the streaming context through NvsStreamingContext.init using the license file path under
 * assets; init discards the returned context.
 */
package com.kx.tts.music;

import android.content.Context;

import com.meicam.sdk.NvsStreamingContext;

public class NvSdk {


    public static NvsStreamingContext initContext(Context context) {
        return NvsStreamingContext.init(context, "assets:/media.lic", 1);

    }
    public static void init(Context context) {
        initContext(context);

    }
}
