/*
 * Contract the presenter binds to. loadData emits reload requests, and each other method returns a
 * function that subscribes the view to one result stream and returns the subscription for the
 * presenter to collect.
 */
package com.jaldatro.veon.sdk.finance.history;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.finance.history.models.HistoryItem;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

interface TopUpHistoryView {

    Observable<Void> loadData();

    Func1<Observable<FetchingError>, Subscription> loadTopUpHistoryFailed();

    Func1<Observable<FetchingStart>, Subscription> loadTopUpHistoryStarted();

    Func1<Observable<List<HistoryItem>>, Subscription> onHistoryLoaded();

    Func1<Observable<List<HistoryItem>>, Subscription> onHistoryLoadedEmpty();

}
