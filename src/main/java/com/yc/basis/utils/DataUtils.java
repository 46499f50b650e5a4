package com.yc.basis.utils;

import android.widget.TextView;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataUtils {

    public static boolean isEmpty(String s) {
        // Whitespace-only text counts as empty.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEmpty(TextView tv) {
        return isEmpty(tv.getText().toString());
    }

    /**
     * The value of key as a String, "" when missing or null.
     */
    public static String getString(JSONObject json, String key) {
        // isNull covers both a missing key and JSON null; optString alone would give "null" for
        // JSON null.
        return json.isNull(key) ? "" : json.optString(key);
    }

    /**
     * d rounded half-up to 2 decimals.
     */
    public static double roundDouble(double d) {
        // 3.14159 → 314.159 → 314 → 3.14; halves round up, so -0.125 gives -0.12.
        return Math.round(d * 100) / 100.0;
    }

    public static String timeToData(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * s as an int, 0 when it is not a number.
     */
    public static int StrToInt(String s) {
        try {
            // null, blank, decimal ("12.5") and out-of-int-range text all give 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getYuan() {
        return "¥";
    }
}
