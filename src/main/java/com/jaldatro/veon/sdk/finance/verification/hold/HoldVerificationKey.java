/*
 * Screen key for the hold verification step. It carries a fixed maximum attempt count and a
 * mutable current attempt count, and points to its layout and screen resource ids. Parceler
 * restores both counts through the two-argument constructor and restores the inherited animate
 * flag separately.
 */
package com.jaldatro.veon.sdk.finance.verification.hold;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.FinanceScopeKey;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
public class HoldVerificationKey extends FinanceScopeKey {

    /**
     * These strings must equal the field names, because the parcel wrapper reads mMaxAttemptsCount
     * and mCurrentAttemptCount by name.
     */
    private static final String MAX_ATTEMPTS_COUNT = "mMaxAttemptsCount";
    private static final String CURRENT_ATTEMPT_COUNT = "mCurrentAttemptCount";
    private final int mMaxAttemptsCount;
    private int mCurrentAttemptCount;

    /**
     * Starts the current count at the maximum, so new HoldVerificationKey(3) reports 3 for both.
     */
    public HoldVerificationKey(int maxAttemptsCount) {
        mMaxAttemptsCount = maxAttemptsCount;
        mCurrentAttemptCount = mMaxAttemptsCount;
    }

    @ParcelConstructor
    public HoldVerificationKey(@ParcelProperty(MAX_ATTEMPTS_COUNT) int maxAttemptsCount,
                               @ParcelProperty(CURRENT_ATTEMPT_COUNT)
                               int currentAttemptCount) {
        mMaxAttemptsCount = maxAttemptsCount;
        mCurrentAttemptCount = currentAttemptCount;
    }

    public int getCurrentAttemptCount() {
        return mCurrentAttemptCount;
    }

    /**
     * The only mutator; the maximum stays fixed after construction.
     */
    public void setCurrentAttemptCount(int currentAttemptCount) {
        mCurrentAttemptCount = currentAttemptCount;
    }

    public int getMaxAttemptsCount() {
        return mMaxAttemptsCount;
    }

    @Override
    public int layout() {
        return R.layout.finance_verification_hold_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_finance_verification_hold_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_finance_verification_hold_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_finance_verification_hold_name;
    }
}
