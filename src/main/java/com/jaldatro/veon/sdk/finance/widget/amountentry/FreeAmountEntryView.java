/*
 * Defines the contract between FreeAmountEntryPresenter and its widget. The Observable methods are
 * inputs the presenter reads. Each Func1 takes a stream the presenter built and returns a
 * Subscription, which the presenter collects into the composite that bind returns.
 */
package com.jaldatro.veon.sdk.finance.widget.amountentry;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.veon.sdk.finance.TopUpState;
import com.jaldatro.veon.sdk.finance.models.FreeMoneyAmountRestriction;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

interface FreeAmountEntryView
{
    Observable<TopUpState> getTopUpState();

    Func1<Observable<FetchingStart>, Subscription> getAmountRestrictionStart();

    Func1<Observable<FetchingError>, Subscription> getAmountRestrictionError();

    Func1<Observable<FreeMoneyAmountRestriction>, Subscription> getAmountRestrictionCompleted();

    Observable<MoneyAmount> onAmountChanged();

    Func1<Observable<MoneyAmount>, Subscription> amountStored();

    Observable<Void> onTriggerValidation();

    Func1<Observable<RxPair<FreeMoneyAmountRestriction, Boolean>>, Subscription> validateAmountAction();
}
