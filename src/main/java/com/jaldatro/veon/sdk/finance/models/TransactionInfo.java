/*
 * Holds a user id and user token exactly as given, with no null checks, so both travel together.
 */
package com.jaldatro.veon.sdk.finance.models;

public class TransactionInfo {
    private final String mUserId;
    private final String mUserToken;
    public TransactionInfo(String userId, String userToken) {
        mUserId = userId;
        mUserToken = userToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserToken() {
        return mUserToken;
    }
}
