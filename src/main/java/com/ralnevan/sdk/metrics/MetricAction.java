package com.ralnevan.sdk.metrics;

/**
 * What a metric reports to the Ralnevan server, with the code the server knows it by.
 */
public enum MetricAction {
    /** A push message with a notification id was received ("NSAK"). */
    SN_ACK("NSAK");

    private final String mCode;

    MetricAction(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
