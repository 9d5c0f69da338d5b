/*
 * Contract that the presenter binds to. It has two streams of user signals, one that starts
 * loading and one that retries it. It also has four functions, each taking an observable of one
 * outcome and returning the subscription that the presenter collects.
 */
package com.solvarel.veon.common.lines.info;

import com.solvarel.veon.common.lines.model.LineInfo;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface LineInfoView {
    @NotNull
    Observable<Void> loadLines();

    @NotNull
    Observable<Void> tryAgain();

    @NotNull
    Func1<Observable<FetchingError>, Subscription> getLinesError();

    @NotNull
    Func1<Observable<FetchingStart>, Subscription> getLineInfoStarted();

    @NotNull
    Func1<Observable<FetchingError>, Subscription> getLineInfoError();

    @NotNull
    Func1<Observable<LineInfo>, Subscription> getLineInfoCompleted();
}
