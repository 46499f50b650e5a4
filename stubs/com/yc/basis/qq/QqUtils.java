package com.yc.basis.qq;

import android.app.Activity;

import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the base library's QQ sign-in helper (the QQ SDK is not served by any registry):
 * every login fails, reported like the other logins with a LoginEventEntity flag "0".
 */
public class QqUtils {
    private static QqUtils instance;

    public static synchronized QqUtils getInstance() {
        if (instance == null) {
            instance = new QqUtils();
        }
        return instance;
    }

    public void login(Activity activity) {
        Toaster.toast("QQ登录失败");
        EventBus.getDefault().post(new LoginEventEntity("0"));
    }
}
