package com.yc.basis.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.kx.tts.MyApp;

public class Toaster {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shows msg as a short toast; may be called from any thread.
     */
    public static void toast(String msg) {
        // A Toast needs a Looper thread, so a call from any other thread is posted to the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApp.context, msg, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(() -> Toast.makeText(MyApp.context, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) MyApp.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Toasts a network failure when show is set: code 0 means no connection.
     */
    public static void showHttp(int code, boolean show) {
        if (show) {
            // Every non-zero code gets the same generic request-failure text.
            toast(code == 0 ? "网络连接失败，请检查网络" : "网络请求失败");
        }
    }
}
