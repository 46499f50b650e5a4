/*
 * Event payload carrying a message; BasisVipActivity refetches the user on each one it receives.
 */
package com.yc.basis.entity;

public class PayEntity {
    public String msg;

    public PayEntity(String msg) {
        this.msg = msg;
    }
}
