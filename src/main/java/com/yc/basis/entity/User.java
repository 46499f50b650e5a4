package com.yc.basis.entity;

/**
 * Filled by HttpCommon.toUser; string fields are "" rather than null when the key is absent.
 */
public class User {
    public String name;
    public String photo;
    public String vipId;
    /**
     * VIP expiry in ms; 0 means none.
     */
    public long time;
}
