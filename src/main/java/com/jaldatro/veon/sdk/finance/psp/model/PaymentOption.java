/*
 * Base class for selectable payment methods, holding a required kind and display label. Its
 * package-private constructor limits subclasses to this package, such as CreditCard, Paypal and
 * SavedPaymentMean.
 */
package com.jaldatro.veon.sdk.finance.psp.model;

import org.jetbrains.annotations.NotNull;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

public abstract class PaymentOption {

    private final PaymentOptionType mType;

    @NotNull
    private final String mLabel;

    PaymentOption(@NotNull final PaymentOptionType type, @NotNull final String label) {
        mType = checkNotNull(type, "type");
        mLabel = checkNotNull(label, "label");
    }

    public PaymentOptionType getType() {
        return mType;
    }

    @NotNull
    public String getLabel() {
        return mLabel;
    }
}
