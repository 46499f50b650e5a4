/*
 * Which pay types the server enables, WeChat and Alipay, filled by HttpVip.payType.
 */
package com.yc.basis.entity;

public class PayTypeEntity {
    public boolean isWxPay;
    public boolean isZfbPay;
}
