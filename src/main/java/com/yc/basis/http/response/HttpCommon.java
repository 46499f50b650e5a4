/*
 * Account API calls on OkhttpManager: each posts a form body to a path under BasisInfo.ip and
 * adapts the BaseCallbackString answer into a BaseHttpListener call. Login and user refresh read
 * info.user through toUser and store it with SPUtils; login also stores info.token, which
 * getUserInfo then sends, so the refresh needs a prior login. sms and mobileLogin toast the server
 * message on failure, while getUserInfo passes it on silently.
 */
package com.yc.basis.http.response;

import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account calls: sms code, phone login and user refresh.
 */
public class HttpCommon {

    /**
     * Asks the server to send a login code to phone.
     */
    public static void sms(String phone, BaseHttpListener l) {
        HttpBody body = new HttpBody().add("phone", phone);
        OkhttpManager.getInstance().post(BasisInfo.ip + "sms", body.build(), new BaseCallbackString() {
            @Override
            public void success(String data) {
                // Success passes null; nothing from the answer is read.
                l.success(null);
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                l.error(msg);
            }
        });
    }

    /**
     * Logs in with phone and code; stores token and user and posts LoginEventEntity("1").
     */
    public static void mobileLogin(String phone, String code, BaseHttpListener l) {
        HttpBody body = new HttpBody().add("phone", phone).add("code", code);
        OkhttpManager.getInstance().post(BasisInfo.ip + "mobile-login", body.build(), new BaseCallbackString() {
            @Override
            public void success(String data) throws JSONException {
                JSONObject info = new JSONObject(data).getJSONObject("info");
                User user = toUser(info.getJSONObject("user"));
                // Token and user are stored before the login event is posted, so subscribers such
                // as MeBasisFragment see the new state when they redraw.
                SPUtils.setToken(info.getString("token"));
                SPUtils.setUser(user);
                EventBus.getDefault().post(new LoginEventEntity("1"));
                l.success(user);
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                l.error(msg);
            }
        });
    }

    /**
     * Reloads the logged-in user from the server and stores it.
     */
    public static void getUserInfo(BaseHttpListener l) {
        // Sends the stored token as SPUtils.getToken returns it.
        HttpBody body = new HttpBody().add("token", SPUtils.getToken());
        OkhttpManager.getInstance().post(BasisInfo.ip + "user-info", body.build(), new BaseCallbackString() {
            @Override
            public void success(String data) throws JSONException {
                User user = toUser(new JSONObject(data).getJSONObject("info").getJSONObject("user"));
                SPUtils.setUser(user);
                l.success(user);
            }

            @Override
            public void failure(String code, String msg) {
                // Failure is only passed on, without a toast.
                l.error(msg);
            }
        });
    }

    /**
     * Missing or null name, photo and vipId become "", and a missing time becomes 0, meaning no
     * VIP expiry.
     */
    static User toUser(JSONObject json) {
        User user = new User();
        user.name = DataUtils.getString(json, "name");
        user.photo = DataUtils.getString(json, "photo");
        user.vipId = DataUtils.getString(json, "vipId");
        user.time = json.optLong("time");
        return user;
    }
}
