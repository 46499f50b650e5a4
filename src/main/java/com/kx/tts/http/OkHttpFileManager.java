/*
 * Downloads a URL into a folder at most once, naming the file after the URL's last path segment. A
 * lazily created singleton owns one OkHttpClient with a 30 s connect timeout, 600 s read and write
 * timeouts, and at most 8 requests per host. downFile first looks for the file on disk and reports
 * it at once. If the file is absent, it checks connectivity and then enqueues the request. A
 * successful body is streamed to disk through File10Util.saveFile, and every outcome reaches the
 * listener as success with a path or error with one message.
 */
package com.kx.tts.http;

import android.os.Handler;
import android.os.Looper;

import com.yc.basis.http.BaseDownloadCallBack;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.utils.File10Util;
import com.yc.basis.utils.Toaster;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求管理器
 */

public class OkHttpFileManager {

    /**
     * volatile lets threads that skip the lock in getInstance see a fully constructed instance.
     */
    private static volatile OkHttpFileManager manager;
    /**
     * Bound to the main looper; downFile does not post through it, so listener calls from the
     * network callbacks run on OkHttp's threads.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    private OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(600, TimeUnit.SECONDS)
            .writeTimeout(600, TimeUnit.SECONDS);
    private OkHttpClient okHttpClient;

    private OkHttpFileManager() {
        okHttpClient = okBuilder.build();
        // Calls beyond 8 to the same host wait in the dispatcher's queue.
        okHttpClient.dispatcher().setMaxRequestsPerHost(8);
    }

    public static OkHttpFileManager getInstance() {
        if (manager == null) {
            synchronized (OkHttpFileManager.class) {
                if (manager == null) {
                    manager = new OkHttpFileManager();
                }
            }
        }
        return manager;
    }


    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }


    /**
     * A null listener is allowed; every callback checks it. Example: for ".../audio/b.mp3" the
     * path is getFilePath(folder, "b.mp3"). Different URLs ending in the same segment resolve to
     * the same file, so the second call gets the first's file.
     */
    public void downFile(String url, String folder, BaseHttpListener listener) {
        String path = File10Util.getFilePath(folder,getNameFromUrl(url));
        if(new File(path).exists()){
            if (listener!=null){
                // A cached file is reported synchronously on the caller's thread, before any
                // network check.
                listener.success(path);
            }
            return;
        }

        if (!Toaster.isNetworkConnected()) {
            // When offline, no request is made and the listener gets the failure right away.
            Toaster.showHttp(0, true);
            if (listener!=null){
                listener.error("下载失败");
            }
            return;
        }

        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener!=null){
                    listener.error("下载失败");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An error status is a failed download: its body must not be cached as the file.
                if (!response.isSuccessful()) {
                    response.close();
                    // Routing through onFailure gives HTTP errors and transport errors the same
                    // single error path.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The name is recomputed exactly as in the existence check, so the next call for
                // this URL finds this file; progress updates are ignored.
                File10Util.saveFile(folder,getNameFromUrl(url), response.body().byteStream(), new BaseDownloadCallBack() {
                    @Override
                    public void progress(int num) {
                    }

                    @Override
                    public void success(String path) {
                        if (listener!=null){
                            listener.success(path);
                        }
                    }

                    @Override
                    public void failed() {
                        if (listener!=null){
                            listener.error("下载失败");
                        }
                    }
                });
            }
        });
    }



    /**
     * Takes everything after the last '/': with no slash lastIndexOf gives -1 and the whole url is
     * kept, "x/a.mp3?v=2" gives "a.mp3?v=2", and a trailing slash gives an empty name.
     */
    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }


}
