/*
 * Holds one string for the single top-up 3-D Secure step; it is null until setData is called and
 * again after clear.
 */
package com.jaldatro.veon.sdk.finance.single.threedsecure;

public class SingleTopUpThreeDSecureStateRepository {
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
