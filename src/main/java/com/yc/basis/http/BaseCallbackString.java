package com.yc.basis.http;

import org.json.JSONException;

/**
 * Answer of one API call, delivered on the main thread: success gets the whole JSON text of a
 * code-200 answer, failure the code and message otherwise.
 */
public abstract class BaseCallbackString {
    /**
     * A JSONException thrown here is only logged by OkhttpManager; failure is not called.
     */
    public abstract void success(String data) throws JSONException;

    public abstract void failure(String code, String msg);
}
