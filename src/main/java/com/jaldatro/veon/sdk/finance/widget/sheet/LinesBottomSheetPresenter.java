/*
 * Loads the account's lines, marks the one that matches the current receiver from
 * ReceiverProvider, and stores a new receiver whenever the view reports a pick. bind builds three
 * subscriptions against a LinesBottomSheetView. Loaded lines go to the view's list consumer, picks
 * go to setReceiver, and repository exceptions go to the view's error consumer. The returned
 * Subscription belongs to the caller, which must unsubscribe it to stop all three.
 */
package com.jaldatro.veon.sdk.finance.widget.sheet;

import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.filters.FilterNull;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.transactions.provider.ReceiverProvider;
import com.jaldatro.veon.sdk.finance.widget.models.SelectableLine;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

public final class LinesBottomSheetPresenter {

    private static final int FIRST_POSITION = 0;

    private final LinesRepository mLinesRepository;
    private final ReceiverProvider mProvider;

    @Inject
    public LinesBottomSheetPresenter(@NotNull final LinesRepository linesRepository,
                                     @NotNull final ReceiverProvider provider) {
        mLinesRepository = checkNotNull(linesRepository, "linesRepository");
        mProvider = checkNotNull(provider, "provider");
    }

    @NotNull
    Subscription bind(final LinesBottomSheetView view) {
        checkNotNull(view, "view");

        final CompositeSubscription subscription = new CompositeSubscription();

        // switchMap drops an in-flight fetch if onLoad emits again, so only the newest list is
        // mapped.
        final Observable<List<SelectableLine>> getLinesCompleted = view.onLoad()
                .switchMap(new Func1<Void, Observable<List<Line>>>() {
                    @Override
                    public Observable<List<Line>> call(final Void aVoid) {
                        return mLinesRepository.getLines();
                    }
                })
                .switchMap(new Func1<List<Line>, Observable<List<SelectableLine>>>() {
                    @Override
                    public Observable<List<SelectableLine>> call(final List<Line> linesList) {
                        // take(1) reads one receiver value per list, and share() multicasts it to
                        // the two filtered branches below.
                        final Observable<String> lineFromProvider = mProvider.getReceiver().take(1).share();
                        final Observable<String> defaultLine = lineFromProvider.filter(new FilterNull<String>())
                                .map(new Func1<String, String>() {
                                    @Override
                                    public String call(final String anObject) {
                                        // With no stored receiver, the first line becomes the
                                        // default. An empty linesList yields null, so no line is
                                        // selected.
                                        return linesList.isEmpty() ? null : linesList.get(FIRST_POSITION).getMsisdn();
                                    }
                                });
                        // A stored receiver is used as it is, even if no loaded line matches it.
                        final Observable<String> storedLine = lineFromProvider.filter(new FilterNotNull<String>());

                        // Only one branch passes the single receiver value, and each line is then
                        // flagged by matching its msisdn. Example: lines A and B with no receiver
                        // give A selected, receiver B gives B selected, and receiver C, which is
                        // not in the list, selects nothing.
                        return Observable.merge(defaultLine, storedLine).map(new Func1<String, List<SelectableLine>>() {
                            @Override
                            public List<SelectableLine> call(final String defaultLine) {
                                final List<SelectableLine> selectableLinesList = new ArrayList<>();
                                for (final Line line : linesList) {
                                    final String msisdn = line.getMsisdn();
                                    // Every real line gets false as its third argument.
                                    selectableLinesList.add(new SelectableLine(msisdn, msisdn.equals(defaultLine), false));
                                }
                                return selectableLinesList;
                            }
                        });
                    }
                });

        subscription.add(RxUi.bind(getLinesCompleted, view.getLinesCompleted()));
        // Every line the view reports overwrites the stored receiver.
        subscription.add(view.onLineSelected().subscribe(new Action1<SelectableLine>() {
            @Override
            public void call(final SelectableLine selectableLine) {
                mProvider.setReceiver(selectableLine.getMsisdn());
            }
        }));
        // Errors are read from the repository's separate exception stream, not from getLines.
        subscription.add(RxUi.bind(mLinesRepository.getLinesExceptions(), view.getLinesError()));
        return subscription;
    }
}
