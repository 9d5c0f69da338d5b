/*
 * Supplies the PayPalService that PayPalPresenter fetches once in its constructor.
 */
package com.jaldatro.veon.sdk.finance.psp.transaction.paypal;

public interface PayPalServiceFactory {

    PayPalService getService();
}
