/*
 * Supplies the PartnerTransactionService that SingleTransactionPresenter takes once at
 * construction.
 */
package com.jaldatro.veon.sdk.finance.psp.transaction;

import org.jetbrains.annotations.NotNull;

public interface TransactionServiceFactory
{
    @NotNull
    PartnerTransactionService getService();
}
