/*
 * Supplies the CreditCardStoreService that both storage presenters fetch once.
 */
package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add;

public interface CardStorageServiceFactory
{
    CreditCardStoreService getService();
}
