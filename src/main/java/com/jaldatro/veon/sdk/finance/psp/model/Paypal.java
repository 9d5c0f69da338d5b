/*
 * PayPal payment option identified by a required payment mean id, always labelled "Paypal" and
 * typed PAYPAL. It does not override equals, so two instances with the same id still compare as
 * unequal.
 */
package com.jaldatro.veon.sdk.finance.psp.model;

import org.jetbrains.annotations.NotNull;

import static com.jaldatro.common.base.Preconditions.checkNotNull;
import static com.jaldatro.veon.sdk.finance.psp.model.PaymentOptionType.PAYPAL;

public class Paypal extends PaymentOption {

    @NotNull
    private static final String PAYPAL_LABEL = "Paypal";

    @NotNull
    private final String mPaymeantMeanId;

    public Paypal(@NotNull final String paymentMeanId) {
        super(PAYPAL, PAYPAL_LABEL);
        mPaymeantMeanId = checkNotNull(paymentMeanId, "paymeantMeanId");
    }

    @NotNull
    public String getPaymeantMeanId() {
        return mPaymeantMeanId;
    }
}
