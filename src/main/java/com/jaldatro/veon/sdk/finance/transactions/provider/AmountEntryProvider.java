/*
 * Contract for a holder that stores a chosen money amount and publishes it as a stream.
 */
package com.jaldatro.veon.sdk.finance.transactions.provider;

import com.jaldatro.veon.sdk.finance.models.MoneyAmount;

import rx.Observable;

public interface AmountEntryProvider {
    Observable<MoneyAmount> getAmount();

    void setAmount(MoneyAmount amount);
}
