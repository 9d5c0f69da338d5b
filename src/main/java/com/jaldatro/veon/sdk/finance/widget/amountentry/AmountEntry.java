package com.jaldatro.veon.sdk.finance.widget.amountentry;

import rx.Observable;

/**
 * Interface that exposes methods for the AmountEntry to register to be informed
 * on different thingies
 */
public interface AmountEntry {
    /**
     * Implementations must also be Views, because AmountEntryLayout casts each one to View and
     * adds it.
     */
    Observable<Boolean> getLoadingIndicator();

    Observable<Void> getErrorIndicator();

    Observable<Boolean> amountValidityState();
}
