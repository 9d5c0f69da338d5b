/*
 * Holds one int code, fixed at construction and returned unchanged by getCode.
 */
package com.solrevik.button.eventbus.account;

public class BEWrongLogin {
    private final int code;

    public BEWrongLogin(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
