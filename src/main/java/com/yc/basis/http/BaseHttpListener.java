/*
 * Result callback of the HttpCommon and HttpVip calls: success gets the parsed object or null,
 * error the message.
 */
package com.yc.basis.http;

public interface BaseHttpListener {
    void success(Object data);

    void error(String msg);
}
