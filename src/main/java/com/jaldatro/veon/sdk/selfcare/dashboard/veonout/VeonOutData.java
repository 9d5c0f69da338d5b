/*
 * Deprecated immutable pair recording whether VeonOut is present and how many VeonOut minutes
 * remain; only classes in this package can create it.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.veonout;

@Deprecated
public final class VeonOutData {

    private final boolean mHasVeonOut;
    /**
     * Stored as a double, so fractional minutes are kept.
     */
    private final double mRemainingVeonOutMinutes;

    VeonOutData(boolean hasVeonOut, double remainingVeonOutMinutes) {
        mHasVeonOut = hasVeonOut;
        mRemainingVeonOutMinutes = remainingVeonOutMinutes;
    }

    public boolean isHasVeonOut() {
        return mHasVeonOut;
    }

    public double getRemainingVeonOutMinutes() {
        return mRemainingVeonOutMinutes;
    }

}
