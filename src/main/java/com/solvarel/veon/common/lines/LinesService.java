/*
 * Line data source: getLoadLinesDataRequested builds a load reported as State values, getLines
 * yields that load's lists, and getLineInfo loads one line by msisdn.
 */
package com.solvarel.veon.common.lines;

import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.rx.loaders.stateful.states.State;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public interface LinesService {

    Observable<State> getLoadLinesDataRequested();

    Observable<List<Line>> getLines();

    Observable<State> getLineInfo(@NotNull String msisdn);
}
