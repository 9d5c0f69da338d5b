/*
 * Footer list item carrying the PaymentMethodType it offers to add. The type is fixed at
 * construction and is not checked, so it may be null.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model;

import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.PaymentMethodType;

public final class FooterNewPaymentMethodItem
{
    private final PaymentMethodType mPaymentMethodType;

    public FooterNewPaymentMethodItem(final PaymentMethodType paymentMethodType)
    {
        super();

        mPaymentMethodType = paymentMethodType;
    }

    public PaymentMethodType getPaymentMethodType()
    {
        return mPaymentMethodType;
    }
}
