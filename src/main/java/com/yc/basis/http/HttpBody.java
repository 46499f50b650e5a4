package com.yc.basis.http;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Form-urlencoded request body; values are sent as their String form.
 */
public class HttpBody {
    private final FormBody.Builder builder = new FormBody.Builder();

    public HttpBody add(String key, Object value) {
        // String.valueOf turns null into the text "null" and numbers into their toString form.
        builder.add(key, String.valueOf(value));
        return this;
    }

    public RequestBody build() {
        return builder.build();
    }
}
