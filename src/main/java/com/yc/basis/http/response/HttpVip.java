/*
 * VIP API calls on OkhttpManager: vipList and payType feed a BaseHttpListener with parsed
 * entities, while pay posts an order with the stored token and splits the answer by payType into
 * the PayTypeListener. Every call reads its payload from the info object of the JSON answer and
 * toasts the server message on failure. BasisVipActivity calls vipList and payType on start, then
 * pay when a pay button is tapped.
 */
package com.yc.basis.http.response;

import com.yc.basis.entity.PayTypeEntity;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP calls: plan list, enabled pay types and orders.
 */
public class HttpVip {

    /**
     * Order outcome: weChat or aliPay with the order data, or error without details after the
     * failure toast.
     */
    public interface PayTypeListener {
        void weChat(WeChatPayEntity entity);

        void aliPay(String orderInfo);

        void error();
    }

    /**
     * Plans as List&lt;VipEntity&gt;.
     */
    public static void vipList(BaseHttpListener l) {
        OkhttpManager.getInstance().post(BasisInfo.ip + "vip-list", new HttpBody().build(), new BaseCallbackString() {
            @Override
            public void success(String data) throws JSONException {
                // Plans come from info.data in server order; an empty array yields an empty list,
                // which still reaches success.
                JSONArray array = new JSONObject(data).getJSONObject("info").getJSONArray("data");
                List<VipEntity> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    VipEntity entity = new VipEntity();
                    entity.id = DataUtils.getString(json, "id");
                    entity.name = DataUtils.getString(json, "name");
                    // Prices stay strings as sent, one per pay type; a missing price becomes "".
                    entity.zfbMoney = DataUtils.getString(json, "zfbMoney");
                    entity.wxMoney = DataUtils.getString(json, "wxMoney");
                    list.add(entity);
                }
                l.success(list);
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                l.error(msg);
            }
        });
    }

    /**
     * Enabled pay types as PayTypeEntity.
     */
    public static void payType(BaseHttpListener l) {
        OkhttpManager.getInstance().post(BasisInfo.ip + "pay-type", new HttpBody().build(), new BaseCallbackString() {
            @Override
            public void success(String data) throws JSONException {
                JSONObject info = new JSONObject(data).getJSONObject("info");
                PayTypeEntity entity = new PayTypeEntity();
                // optBoolean yields false for a missing key, so BasisVipActivity hides that pay
                // type.
                entity.isWxPay = info.optBoolean("wx");
                entity.isZfbPay = info.optBoolean("zfb");
                l.success(entity);
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                l.error(msg);
            }
        });
    }

    /**
     * Orders plan vipId; payType "zfb" gives the Alipay order string, "wx" the WeChat pay fields.
     */
    public static void pay(String vipId, String payType, PayTypeListener listener) {
        // payType is sent as pay_type and also decides below how the answer is read.
        HttpBody body = new HttpBody().add("token", SPUtils.getToken()).add("vip_id", vipId).add("pay_type", payType);
        OkhttpManager.getInstance().post(BasisInfo.ip + "order", body.build(), new BaseCallbackString() {
            @Override
            public void success(String data) throws JSONException {
                JSONObject info = new JSONObject(data).getJSONObject("info");
                // Only "zfb" takes the Alipay branch; any other type, including "wx", is read as
                // WeChat fields.
                if ("zfb".equals(payType)) {
                    listener.aliPay(DataUtils.getString(info, "orderInfo"));
                    return;
                }
                WeChatPayEntity entity = new WeChatPayEntity();
                entity.appid = DataUtils.getString(info, "appid");
                entity.partnerid = DataUtils.getString(info, "partnerid");
                entity.prepayid = DataUtils.getString(info, "prepayid");
                // The JSON key package lands in packageValue because package is a Java keyword.
                entity.packageValue = DataUtils.getString(info, "package");
                entity.noncestr = DataUtils.getString(info, "noncestr");
                entity.timestamp = DataUtils.getString(info, "timestamp");
                entity.sign = DataUtils.getString(info, "sign");
                listener.weChat(entity);
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                // The listener learns of failure only through error(); the message was already
                // toasted.
                listener.error();
            }
        });
    }
}
