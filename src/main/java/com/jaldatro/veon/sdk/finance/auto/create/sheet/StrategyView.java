/*
 * Contract the strategy presenter needs from its view: a stream of user picks, plus two binders
 * that subscribe the view to the strategy list and to the selected strategy.
 */
package com.jaldatro.veon.sdk.finance.auto.create.sheet;

import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface StrategyView {

    Observable<AutoTopUpStrategy> getSelectedItems();

    Func1<Observable<List<AutoTopUpStrategy>>, Subscription> onStrategiesReceived();

    Func1<Observable<AutoTopUpStrategy>, Subscription> strategySelected();
}
