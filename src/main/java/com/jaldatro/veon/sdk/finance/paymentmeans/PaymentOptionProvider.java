/*
 * Source and sink for the selected payment option: getPaymentOption streams it, and a presenter
 * records a derived one through setPaymentOption.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans;

import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;

import rx.Observable;

public interface PaymentOptionProvider {

    Observable<PaymentOption> getPaymentOption();

    @SuppressWarnings("unused")
    void setPaymentOption(final PaymentOption paymentOption);

}
