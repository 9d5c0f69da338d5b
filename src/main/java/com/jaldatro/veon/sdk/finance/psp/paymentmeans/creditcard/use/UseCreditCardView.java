package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.use;

import com.jaldatro.veon.sdk.finance.psp.model.CreditCard;

import rx.Observable;

/**
 * Supplies the stream of credit cards the screen has validated.
 */
public interface UseCreditCardView {
    Observable<CreditCard> validCreditCardReceived();
}
