package com.jaldatro.veon.sdk.finance.widget.amountentry;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.finance.TopUpState;
import com.jaldatro.veon.sdk.finance.models.FixedMoneyAmountRestriction;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * Contract between FixedAmountPresenter and its widget. The view supplies the top-up state and a
 * stream of amount changes. In return, it gives functions that subscribe it to the fetch start,
 * error and completed states and to the presenter's chosen amount, each returning a subscription
 * that the presenter owns.
 */
public interface FixedAmountView {

    Observable<TopUpState> getTopUpState();

    Func1<Observable<FetchingStart>, Subscription> getAmountRestrictionStart();

    Func1<Observable<FetchingError>, Subscription> getAmountRestrictionError();

    Func1<Observable<List<FixedMoneyAmountRestriction>>, Subscription> getAmountRestrictionCompleted();

    Func1<Observable<FixedMoneyAmountRestriction>, Subscription> selectAmount();

    Observable<FixedMoneyAmountRestriction> onAmountChanged();

}
