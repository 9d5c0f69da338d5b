/*
 * A previously stored payment method with an id, label, mean type and optional issuer. The base
 * constructor checks that the label is non-null, and the label is also kept in a local field that
 * getLabel returns. The constructor rejects a null id, so equals and hashCode depend on the id
 * alone. Two instances with the same id but different labels, types or issuers are therefore
 * equal.
 */
package com.jaldatro.veon.sdk.finance.psp.model;

import com.jaldatro.veon.sdk.finance.models.PaymentMeanType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.jaldatro.common.base.Preconditions.checkNotNull;
import static com.jaldatro.veon.sdk.finance.psp.model.PaymentOptionType.SAVED_PAYMENT_MEAN;

public final class SavedPaymentMean extends PaymentOption {

    public static final int PRIME_NUMBER = 31;
    private static final String PAYPAL = "Paypal";
    private static final int ZERO = 0;

    @NotNull
    private final String mPaymeantMeanId;

    @NotNull
    private final PaymentMeanType mMeanType;

    @NotNull
    private final String mLabel;

    @Nullable
    private final String mIssuer;

    public SavedPaymentMean(@NotNull final String paymentMeanId, @NotNull final String label,
                            @NotNull final PaymentMeanType meanType,
                            @Nullable final String issuer) {
        // The base constructor rejects a null label before the local copy is assigned below.
        super(SAVED_PAYMENT_MEAN, label);
        mPaymeantMeanId = checkNotNull(paymentMeanId, "paymeantMeanId");
        mMeanType = checkNotNull(meanType, "meanType");
        mLabel = label;
        mIssuer = issuer;
    }

    @NotNull
    public PaymentMeanType getPaymentMeanType() {
        return mMeanType;
    }

    @NotNull
    public String getPaymeantMeanId() {
        return mPaymeantMeanId;
    }

    @NotNull
    @Override
    public String getLabel() {
        return mLabel;
    }

    @Nullable
    public String getIssuer() {
        return mIssuer;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Requires an exact class match rather than instanceof, so only SavedPaymentMean instances
        // can be equal.
        if (o == null || getClass() != o.getClass()) return false;

        final SavedPaymentMean that = (SavedPaymentMean) o;

        // The id is never null after construction, so this branch always decides the result.
        if (mPaymeantMeanId != null) {
            return mPaymeantMeanId.equals(that.mPaymeantMeanId);
        }

        if (that.mPaymeantMeanId == null) {
            return mLabel != null ? mLabel.equals(that.mLabel) : that.mLabel == null &&
                    (mIssuer != null ? mIssuer.equals(that.mIssuer) : that.mIssuer == null);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // With a non-null id, the result is just the id's hash. Label and issuer are folded in
        // only when the id is null.
        int result = mPaymeantMeanId != null ? mPaymeantMeanId.hashCode() : ZERO;
        if (mPaymeantMeanId == null) {
            result = PRIME_NUMBER * result + (mLabel != null ? mLabel.hashCode() : ZERO);
            result = PRIME_NUMBER * result + (mIssuer != null ? mIssuer.hashCode() : ZERO);
        }
        return result;
    }
}
