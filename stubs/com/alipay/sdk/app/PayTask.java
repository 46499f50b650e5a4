package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (not served by any registry): a billing stand-in that
 * takes no money. payV2 answers unpaid (resultStatus "6001", memo "支付未完成", result "") unless a
 * test has set another status through setTestResultStatus.
 */
public class PayTask {
    private static volatile String testResultStatus;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the resultStatus later payV2 calls answer; null restores unpaid. */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /**
     * Returns at once; Alipay's payV2 blocks on its payment page.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = testResultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status == null ? "6001" : status);
        result.put("memo", status == null ? "支付未完成" : "");
        result.put("result", "");
        Log.i("PayTask", activity.getClass().getSimpleName() + " payV2 " + orderInfo + " -> " + result.get("resultStatus"));
        return result;
    }
}
