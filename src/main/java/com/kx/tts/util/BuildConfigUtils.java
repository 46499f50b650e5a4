/*
 * Reports whether the app was installed from the huawei or vivo channel, matched without regard to
 * case, as read by WalleChannelReader. Each check is true only while today's date is before the
 * cutoff stored in BuildConfig.time.
 */
package com.kx.tts.util;

import com.kx.tts.BuildConfig;
import com.kx.tts.MyApp;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.channel.WalleChannelReader;

public class BuildConfigUtils {

    public static boolean isHuaWei() {
        return "huawei".equalsIgnoreCase(WalleChannelReader.getChannel(MyApp.context)) && isTime();
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(WalleChannelReader.getChannel(MyApp.context)) && isTime();
    }

    public static boolean isTime() {
        // A yyyyMMdd string read as an int keeps date order, so a plain less-than works, and the
        // cutoff day itself already returns false.
        int now = DataUtils.StrToInt(DataUtils.timeToData(System.currentTimeMillis(), "yyyyMMdd"));
        int time = BuildConfig.time;
        return now < time;
    }

}
