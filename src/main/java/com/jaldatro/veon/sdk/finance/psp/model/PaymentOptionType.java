/*
 * Kinds of payment option. CreditCard, Paypal and SavedPaymentMean each pass one to the base
 * constructor.
 */
package com.jaldatro.veon.sdk.finance.psp.model;

public enum PaymentOptionType {
    SAVED_PAYMENT_MEAN, PAYMENT_CARD, PAYPAL, WALLET, OTHER
}
