/*
 * Kinds of payment method that a FooterNewPaymentMethodItem can carry.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate;

public enum PaymentMethodType {

    CREDIT_CARD, PAYPAL

}
