/*
 * Keeps app settings and the signed-in account in one private SharedPreferences file named
 * "basis", which sp() opens again on each call through MyApp.context. Setters write with apply(),
 * so the disk write happens in the background while later reads in the same process already see
 * the new value. Being logged in means holding a non-empty token, and VIP status adds the stored
 * user's plan fields to that. logout removes exactly the keys that setToken and setUser write, so
 * "agree" and "ad" survive it.
 */
package com.yc.basis.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.kx.tts.MyApp;
import com.yc.basis.entity.User;

/**
 * Stored settings and the logged-in account (SharedPreferences "basis").
 */
public class SPUtils {

    private static SharedPreferences sp() {
        return MyApp.context.getSharedPreferences("basis", Context.MODE_PRIVATE);
    }

    public static void setAgree(boolean agree) {
        sp().edit().putBoolean("agree", agree).apply();
    }

    public static boolean getAgree() {
        return sp().getBoolean("agree", false);
    }

    public static void setToken(String token) {
        sp().edit().putString("token", token).apply();
    }

    public static String getToken() {
        return sp().getString("token", "");
    }

    /**
     * Writing "user_time" is what makes getUser return a user, and a stored time of 0 still counts
     * as a stored user.
     */
    public static void setUser(User user) {
        sp().edit().putString("user_name", user.name).putString("user_photo", user.photo)
                .putString("user_vipId", user.vipId).putLong("user_time", user.time).apply();
    }

    /**
     * The stored user, null when none.
     */
    public static User getUser() {
        SharedPreferences sp = sp();
        if (!sp.contains("user_time")) {
            return null;
        }
        User user = new User();
        user.name = sp.getString("user_name", "");
        user.photo = sp.getString("user_photo", "");
        user.vipId = sp.getString("user_vipId", "");
        user.time = sp.getLong("user_time", 0);
        return user;
    }

    public static boolean isLogin() {
        return !DataUtils.isEmpty(getToken());
    }

    /**
     * Logged in with a plan whose end is still ahead (time <= 1000 means no end).
     */
    public static boolean isVip() {
        User user = getUser();
        // Example: vipId "1" with time 500 is VIP because there is no end. With time 1001 it is
        // VIP only if 1001 is later than now, which it is not, so it is not VIP.
        return isLogin() && user != null && !DataUtils.isEmpty(user.vipId)
                && (user.time <= 1000 || user.time > System.currentTimeMillis());
    }

    public static void setAd(boolean ad) {
        sp().edit().putBoolean("ad", ad).apply();
    }

    public static boolean getAd() {
        return sp().getBoolean("ad", false);
    }

    /**
     * Forgets the token and the user.
     */
    public static void logout() {
        sp().edit().remove("token").remove("user_name").remove("user_photo").remove("user_vipId")
                .remove("user_time").apply();
    }
}
