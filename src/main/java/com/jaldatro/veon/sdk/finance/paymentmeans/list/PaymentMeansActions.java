/*
 * Lists the two choices the payment means actions sheet emits when one of its action rows is
 * tapped.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

public enum PaymentMeansActions {
    MAKE_PREFERRED,
    REMOVE
}
