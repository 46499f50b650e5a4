package com.yc.basis.dialog;

/**
 * Dialog result callbacks; a listener overrides the ones it needs.
 */
public abstract class BaseDialogListener {

    /**
     * Empty defaults: a result the listener does not override is ignored.
     */
    public void ok(Object data) {
    }

    public void cancel(Object data) {
    }
}
