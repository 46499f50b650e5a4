/*
 * WeChat pay fields from the order answer, copied from same-named JSON keys except packageValue,
 * which comes from "package".
 */
package com.yc.basis.entity;

public class WeChatPayEntity {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
