/*
 * Holds the latest fixed-amount restriction in a behavior subject and exposes it as a stream. New
 * subscribers get the current value at once, which is null until an amount is set.
 */
package com.jaldatro.veon.sdk.finance.widget.amountentry;

import com.jaldatro.veon.sdk.finance.models.FixedMoneyAmountRestriction;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class FixedAmountProvider {

    private final BehaviorSubject<FixedMoneyAmountRestriction> mSubject = BehaviorSubject.create((FixedMoneyAmountRestriction) null);

    @NotNull
    public Observable<FixedMoneyAmountRestriction> getAmount() {
        return mSubject.asObservable();
    }

    public void setAmount(final FixedMoneyAmountRestriction amount) {
        mSubject.onNext(amount);
    }
}
