/*
 * Contract the presenter binds to: lineSelected emits the lines the user picks, and each Func1
 * receives a presenter-side stream and returns the subscription it makes on it.
 */
package com.solvarel.veon.common.lines;

import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface LineSwitcherView {

    Observable<Line> lineSelected();

    Func1<Observable<Line>, Subscription> activeLine();

    Func1<Observable<List<Line>>, Subscription> otherLines();

    Func1<Observable<FetchingError>, Subscription> linesExceptions();
}
