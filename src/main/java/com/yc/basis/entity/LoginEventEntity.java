package com.yc.basis.entity;

/**
 * Login result event: flag "1" ok, "0" failed.
 */
public class LoginEventEntity {
    public String flag;

    /**
     * Posted on the EventBus; MeBasisFragment refreshes on any flag value.
     */
    public LoginEventEntity(String flag) {
        this.flag = flag;
    }
}
