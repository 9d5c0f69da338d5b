/*
 * Reports two flags, success and accountDeleted, set once in the constructor; the fields are not
 * final, but nothing in the class changes them after that.
 */
package com.solrevik.button.eventbus.common;

public class BELogoutFinished {
    private boolean success;
    private boolean accountDeleted;

    public BELogoutFinished(boolean success, boolean accountDeleted) {
        this.success = success;
        this.accountDeleted = accountDeleted;
    }

    public boolean isAccountDeleted() {
        return accountDeleted;
    }

    public boolean isSuccess() {
        return success;
    }
}
