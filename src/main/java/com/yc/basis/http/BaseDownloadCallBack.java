/*
 * Download callbacks; File10Util.saveFile posts success with the saved path, or failed, on the
 * main thread.
 */
package com.yc.basis.http;

public interface BaseDownloadCallBack {
    void progress(int num);

    void success(String path);

    void failed();
}
