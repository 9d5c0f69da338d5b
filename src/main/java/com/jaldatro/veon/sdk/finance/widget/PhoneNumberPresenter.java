/*
 * Connects a PhoneNumberView to the lines repository and the ReceiverProvider. bind announces a
 * fetch start, forwards line errors, chooses a default receiver for the view and writes typed
 * numbers back as the receiver. All of this is owned by the single Subscription that bind returns,
 * which the caller must unsubscribe. The default is the stored receiver when one exists, otherwise
 * the first line's msisdn, which is then stored too.
 */
package com.jaldatro.veon.sdk.finance.widget;

import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotEmptyList;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.filters.FilterNull;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.transactions.provider.ReceiverProvider;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class PhoneNumberPresenter {

    /**
     * Index of the line used as the default receiver.
     */
    private static final int FIRST_POSITION = 0;

    private final ReceiverProvider mProvider;
    private final LinesRepository mLinesRepository;

    @Inject
    public PhoneNumberPresenter(@NotNull ReceiverProvider provider, @NotNull LinesRepository linesRepository) {
        this.mProvider = Preconditions.checkNotNull(provider, "provider");
        this.mLinesRepository = Preconditions.checkNotNull(linesRepository, "linesRepository");
    }

    @NotNull
    Subscription bind(PhoneNumberView view) {
        Preconditions.checkNotNull(view, "view");
        CompositeSubscription subscription = new CompositeSubscription();

        // Emits one FetchingStart immediately, so the view shows loading before any lines arrive.
        subscription.add(RxUi.bind(Observable.just(new FetchingStart()), view.getLinesStarted()));
        subscription.add(RxUi.bind(mLinesRepository.getLinesExceptions(), view.getLinesException()));

        // switchMap drops the lookup for an older lines list whenever a new list arrives.
        Observable<String> defaultLine = mLinesRepository.getLines().switchMap(new Func1<List<Line>, Observable<String>>() {
            @Override
            public Observable<String> call(final List<Line> lines) {
                // Emits only when a receiver is already set.
                Observable<String> storedLine = mProvider.getReceiver().filter(FilterNotNull.INSTANCE);
                // Emits only when no receiver is set. The null is swapped for the lines list,
                // empty lists are dropped, and the first line's msisdn is stored and emitted. With
                // lines [A, B], A's msisdn is stored; with an empty list nothing is emitted and
                // loading stays on.
                Observable<String> defaultLine = mProvider.getReceiver().
                        filter(FilterNull.INSTANCE).
                        map(new Func1<String, List<Line>>() {
                            @Override
                            public List<Line> call(String msisdn) {
                                return lines;
                            }
                        }).
                        filter(FilterNotEmptyList.instance()).
                        map(new Func1<List<Line>, String>() {
                            @Override
                            public String call(List<Line> lines) {
                                String msisdn = lines.get(FIRST_POSITION).getMsisdn();
                                mProvider.setReceiver(msisdn);
                                return msisdn;
                            }
                        });
                // take(1) keeps one value for each lines list, from whichever branch emits first.
                return Observable.merge(defaultLine, storedLine).take(1);
            }
        });

        subscription.add(RxUi.bind(defaultLine, view.setDefaultLine()));

        // combineLatest emits only after both view streams have produced a value; after that, each
        // change pairs the latest flag with the latest text.
        subscription.add(Observable.combineLatest(
                view.onNewNumberChanged(),
                view.onMsisdnChanged(),
                new Func2<Boolean, String, RxPair<Boolean, String>>() {
                    @Override
                    public RxPair<Boolean, String> call(Boolean newNumber, String msisdn) {
                        return new RxPair<>(newNumber, msisdn);
                    }
                }
        ).filter(new Func1<RxPair<Boolean, String>, Boolean>() {
            @Override
            public Boolean call(RxPair<Boolean, String> rxPair) {
                return rxPair.first;
            }
        }).subscribe(new Action1<RxPair<Boolean, String>>() {
            @Override
            public void call(RxPair<Boolean, String> rxPair) {
                mProvider.setReceiver(rxPair.second);
            }
        }));

        return subscription;
    }

}
