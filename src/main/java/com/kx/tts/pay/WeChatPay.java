/*
 * Starts a WeChat payment or sign-in through a freshly registered IWXAPI on each call. Only the
 * failure to hand the request to WeChat is reported here, as a toast plus an EventBus event.
 * Replies from WeChat arrive elsewhere.
 */
package com.kx.tts.pay;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat pay and sign-in through the WeChat OpenSDK. A sent request is answered by WeChat itself;
 * here only a request that cannot be sent (no WeChat app, or sendReq refused) is reported.
 */
public class WeChatPay {

    public static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * Builds and registers a new API instance each time; no instance is cached between calls.
     */
    private static IWXAPI createApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        return api;
    }

    public static void pay(Activity activity, WeChatPayEntity entity) {
        IWXAPI api = createApi(activity);
        // Every PayReq field is copied unchanged from the server-issued entity, including the
        // signature. No value is computed locally.
        PayReq req = new PayReq();
        req.appId = entity.appid;
        req.partnerId = entity.partnerid;
        req.prepayId = entity.prepayid;
        req.packageValue = entity.packageValue;
        req.nonceStr = entity.noncestr;
        req.timeStamp = entity.timestamp;
        req.sign = entity.sign;
        // The check short-circuits, so sendReq is tried only when WeChat is installed. Either
        // failure posts a PayEntity, which lets subscribers leave their waiting state.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            Toaster.toast("支付失败");
            EventBus.getDefault().post(new PayEntity("支付失败"));
        }
    }

    public static void weChatLogin(Context context) {
        IWXAPI api = createApi(context);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope rather than only the base identity.
        req.scope = "snsapi_userinfo";
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            Toaster.toast("请先安装微信");
            // Subscribers receive the code "0" on failure.
            EventBus.getDefault().post(new LoginEventEntity("0"));
        }
    }
}
