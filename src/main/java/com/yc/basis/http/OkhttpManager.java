/*
 * Posts form requests through one shared OkHttpClient and turns each answer into a
 * BaseCallbackString call on the main thread. post checks connectivity, then enqueues the call;
 * the body is read on OkHttp's thread and deliver, posted to the main looper, parses the JSON
 * envelope. Only a successful HTTP answer whose JSON has integer code 200 reaches success, with
 * the whole text; without a network, failure runs at once on the calling thread.
 */
package com.yc.basis.http;

import android.os.Handler;
import android.os.Looper;

import com.yc.basis.utils.MyLog;
import com.yc.basis.utils.Toaster;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts API calls and hands the answer to a BaseCallbackString on the main thread.
 */
public class OkhttpManager {
    /**
     * Lazily created singleton; volatile so the double-checked lock in getInstance publishes it
     * fully.
     */
    private static volatile OkhttpManager manager;
    /**
     * Bound to the main looper so callbacks reach the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private OkhttpManager() {
    }

    public static OkhttpManager getInstance() {
        if (manager == null) {
            synchronized (OkhttpManager.class) {
                if (manager == null) {
                    manager = new OkhttpManager();
                }
            }
        }
        return manager;
    }

    public void post(String url, RequestBody body, BaseCallbackString cb) {
        // Without a network no request is made; failure runs directly on the caller's thread with
        // code -1.
        if (!Toaster.isNetworkConnected()) {
            Toaster.showHttp(0, true);
            cb.failure("-1", "网络连接失败");
            return;
        }
        Request request = new Request.Builder().url(url).post(body).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyLog.e(url + "  " + e);
                handler.post(() -> cb.failure("-1", "网络请求失败"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                int httpCode = response.code();
                try {
                    // A non-2xx answer or a body read error leaves text null, which deliver
                    // reports with the HTTP status, e.g. a 500 reply gives failure("500", ...).
                    text = response.isSuccessful() ? response.body().string() : null;
                } catch (IOException e) {
                    text = null;
                } finally {
                    // Closed in every case so the connection is released.
                    response.close();
                }
                String data = text;
                handler.post(() -> deliver(data, httpCode, cb));
            }
        });
    }

    private void deliver(String data, int httpCode, BaseCallbackString cb) {
        if (data == null) {
            cb.failure(String.valueOf(httpCode), "网络请求失败");
            return;
        }
        int code;
        String msg;
        try {
            JSONObject json = new JSONObject(data);
            code = json.getInt("code");
            msg = json.optString("msg");
        } catch (JSONException e) {
            cb.failure(String.valueOf(httpCode), "网络请求失败");
            return;
        }
        // Server-level errors pass on the server's code and msg, e.g. {"code":401,"msg":"x"} gives
        // failure("401", "x").
        if (code != 200) {
            cb.failure(String.valueOf(code), msg);
            return;
        }
        try {
            cb.success(data);
        } catch (JSONException e) {
            MyLog.e("数据解析失败  " + e.getMessage());
        }
    }
}
