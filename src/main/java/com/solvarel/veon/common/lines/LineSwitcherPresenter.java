/*
 * Wires a LineSwitcherView to LinesRepository. Picks from the view go to the repository's
 * selectLine, and each list the repository publishes is split in two: the first line is shown as
 * active and the rest as the other lines. bind returns one subscription holding every binding, so
 * unsubscribing it detaches the view.
 */
package com.solvarel.veon.common.lines;

import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.ui.RxUi;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public final class LineSwitcherPresenter {

    @NotNull
    private final LinesRepository mLinesRepository;

    @Inject
    public LineSwitcherPresenter(@NotNull LinesRepository linesRepository) {
        mLinesRepository = Preconditions.checkNotNull(linesRepository, "linesRepository");
    }

    public Subscription bind(@NotNull LineSwitcherView view) {
        Preconditions.checkNotNull(view, "view");
        CompositeSubscription subscription = new CompositeSubscription();

        subscription.add(view.lineSelected().subscribe(mLinesRepository.selectLine()));

        // Bound before getLines, which starts the load at once, so no error comes before it.
        subscription.add(RxUi.bind(mLinesRepository.getLinesExceptions(), view.linesExceptions()));

        Observable<List<Line>> lines = mLinesRepository.getLines();

        // Both maps subscribe to the same repository observable, which replays its latest list, so
        // each sees the same list; with [A, B, C] the view gets A as active and [B, C] as others.
        Observable<Line> activeLine = lines.map(
                new Func1<List<Line>, Line>() {
                    @Override
                    public Line call(List<Line> lines) {
                        // get(0) throws on an empty list, so this relies on the repository
                        // publishing only non-empty lists.
                        return lines.get(0);
                    }
                });

        Observable<List<Line>> otherLines = lines.map(
                new Func1<List<Line>, List<Line>>() {
                    @Override
                    public List<Line> call(List<Line> lines) {
                        return lines.subList(1, lines.size());
                    }
                });

        subscription.add(RxUi.bind(activeLine, view.activeLine()));
        subscription.add(RxUi.bind(otherLines, view.otherLines()));

        return subscription;
    }
}
