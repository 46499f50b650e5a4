package com.yc.basis.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionUtils {

    /**
     * True when all perms are granted; otherwise toasts desc, asks for them and returns false.
     */
    public static boolean isPermission(Activity activity, String desc, String[] perms, int requestCode) {
        if (verificationPermission(activity, perms)) {
            return true;
        }
        Toaster.toast(desc);
        // Returns false at once; the answer comes to the activity's onRequestPermissionsResult
        // with requestCode.
        activity.requestPermissions(perms, requestCode);
        return false;
    }

    /**
     * True when every one of perms is granted now.
     */
    public static boolean verificationPermission(Activity activity, String[] perms) {
        // An empty perms array counts as all granted.
        for (String perm : perms) {
            if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
