/*
 * Holds one 3-D Secure page body; null, both initially and after clear, means none is stored.
 */
package com.jaldatro.veon.sdk.finance.verification.threedsecure;

public class ThreeDSecureStateRepository {

    private String mData;

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }

    public void clear() {
        mData = null;
    }
}
