/*
 * Navigation key for the hold verification screen shown after a payment. It carries the maximum
 * and the remaining attempts and returns its layout and its screen id, component and name string
 * resources. Parceler rebuilds it through the two-argument constructor, and setCurrentAttemptCount
 * lets a screen lower the remaining count in place.
 */
package com.jaldatro.veon.sdk.finance.verification.hold;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.FinanceScopeKey;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
public class HoldVerificationAfterPaymentKey extends FinanceScopeKey {

    /**
     * These values must equal the field names, because the Parcelable code reads the fields by
     * these names and ParcelProperty ties the constructor arguments to them.
     */
    private static final String CURRENT_ATTEMPT_COUNT = "mCurrentAttemptCount";
    private static final String MAX_ATTEMPTS_COUNT = "mMaxAttemptsCount";
    private int mCurrentAttemptCount;
    private final int mMaxAttemptsCount;

    @ParcelConstructor
    public HoldVerificationAfterPaymentKey(@ParcelProperty(MAX_ATTEMPTS_COUNT) int maxAttempts, @ParcelProperty(CURRENT_ATTEMPT_COUNT) int currentAttempts) {
        mMaxAttemptsCount = maxAttempts;
        mCurrentAttemptCount = currentAttempts;
    }

    /**
     * Starts with every attempt remaining: new HoldVerificationAfterPaymentKey(3) has max 3 and
     * current 3.
     */
    public HoldVerificationAfterPaymentKey(int maxAttempts) {
        mMaxAttemptsCount = maxAttempts;
        mCurrentAttemptCount = maxAttempts;
    }

    public int getCurrentAttemptCount() {
        return mCurrentAttemptCount;
    }

    /**
     * Accepts any int and stores it as given; mMaxAttemptsCount stays unchanged.
     */
    public void setCurrentAttemptCount(int currentAttemptCount) {
        mCurrentAttemptCount = currentAttemptCount;
    }

    public int getMaxAttemptsCount() {
        return mMaxAttemptsCount;
    }

    @Override
    public int layout() {
        return R.layout.finance_verification_hold_after_payment_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_finance_verification_hold_after_payment_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_finance_verification_hold_after_payment_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_finance_verification_hold_after_payment_name;
    }
}
