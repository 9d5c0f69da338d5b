/*
 * The contract the presenter binds to: a load trigger, a stream of picks, and consumers that
 * subscribe to the list and error streams. Each consumer returns its Subscription, so the
 * presenter can collect them.
 */
package com.jaldatro.veon.sdk.finance.widget.sheet;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.veon.sdk.finance.widget.models.SelectableLine;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface LinesBottomSheetView {
    Observable<Void> onLoad();

    Func1<Observable<List<SelectableLine>>, Subscription> getLinesCompleted();

    Func1<Observable<FetchingError>, Subscription> getLinesError();

    Observable<SelectableLine> onLineSelected();
}
