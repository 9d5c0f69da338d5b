/*
 * Wires an AutoTopUpView to line and auto top-up data for as long as the returned Subscription
 * lives. bind derives the chosen msisdn from the data provider's item, or from the first line, and
 * caches it in mMsisdn. That msisdn stream drives the service load, and the load's published
 * states are split into start, error and completion handlers. Each completion re-reads the
 * provider to resolve the item shown. A separate stream enables line switching when there are
 * several lines. All subscriptions, including both connections, go into one composite.
 */
package com.jaldatro.veon.sdk.finance.auto;

import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotEmptyList;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.filters.FilterNull;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.auto.sheet.BaseAutoTopUpItem;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

public final class AutoTopUpPresenter {

    /**
     * Index of the line used as the default msisdn.
     */
    private static final int FIRST = 0;

    private final LinesRepository mLinesRepository;

    private final AutoTransactionDataProvider mAutoTransactionDataProvider;

    private final AutoTopUpService mAutoTopUpService;

    /**
     * Last msisdn emitted by the selection stream. The duplicate filter reads it, and so does the
     * lookup made when the provider has no item, so it must be set before a load completes.
     */
    private String mMsisdn;

    @Inject
    public AutoTopUpPresenter(@NotNull LinesRepository linesRepository,
                              @NotNull AutoTopUpService autoTopUpService,
                              @NotNull AutoTransactionDataProvider autoTransactionDataProvider) {
        mLinesRepository = Preconditions.checkNotNull(linesRepository, "linesRepository");
        mAutoTopUpService = Preconditions.checkNotNull(autoTopUpService, "autoTopUpService");
        mAutoTransactionDataProvider = Preconditions.checkNotNull(autoTransactionDataProvider, "autoTransactionDataProvider");
    }

    /**
     * Returns the composite that owns every binding; unsubscribing it stops the view updates and
     * disconnects both the replayed msisdn stream and the published load.
     */
    Subscription bind(@NotNull AutoTopUpView view) {
        Preconditions.checkNotNull(view, "view");

        final CompositeSubscription subscription = new CompositeSubscription();

        // No item selected yet: fall back to the first line; otherwise follow the selected item's msisdn when it changes
        final Observable<String> msisdnSelected = mAutoTransactionDataProvider.getAutoTopUpItem()
                .switchMap(new Func1<BaseAutoTopUpItem, Observable<String>>() {
                    @Override
                    public Observable<String> call(@Nullable BaseAutoTopUpItem autoTopUpItem) {
                        // The two branches apply opposite null filters, so for a given item at
                        // most one of them emits. switchMap drops the previous item's branches
                        // when the provider emits again.
                        final Observable<String> defaultMsisdn = Observable.just(autoTopUpItem)
                                .filter(FilterNull.INSTANCE)
                                .switchMap(new Func1<BaseAutoTopUpItem, Observable<List<Line>>>() {
                                    @Override
                                    public Observable<List<Line>> call(BaseAutoTopUpItem autoTopUpItem) {
                                        return mLinesRepository.getLines();
                                    }
                                })
                                .filter(FilterNotEmptyList.instance())
                                .map(new Func1<List<Line>, String>() {
                                    @Override
                                    public String call(List<Line> lines) {
                                        // The list is non-empty after the filter, so index 0
                                        // exists; with lines [A, B] the default is A.
                                        return lines.get(FIRST).getMsisdn();
                                    }
                                });

                        final Observable<String> selectedMsisdn = Observable.just(autoTopUpItem)
                                .filter(FilterNotNull.INSTANCE)
                                .filter(new Func1<BaseAutoTopUpItem, Boolean>() {
                                    @Override
                                    public Boolean call(BaseAutoTopUpItem autoTopUpItem) {
                                        // An item for the line already selected is dropped, so
                                        // re-emitting the current msisdn does not start another
                                        // load.
                                        return !autoTopUpItem.getMsisdn().equals(mMsisdn);
                                    }
                                })
                                .map(new Func1<BaseAutoTopUpItem, String>() {
                                    @Override
                                    public String call(BaseAutoTopUpItem baseAutoTopUpItem) {
                                        return baseAutoTopUpItem.getMsisdn();
                                    }
                                });

                        return Observable.merge(defaultMsisdn, selectedMsisdn);
                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String msisdn) {
                        // Cached before subscribers see the value, so the load and the completion
                        // handling that follow read the new msisdn.
                        mMsisdn = msisdn;
                    }
                })
                .replay(1).autoConnect(1, new Action1<Subscription>() {
                    @Override
                    public void call(Subscription connection) {
                        subscription.add(connection);
                    }
                });

        // First subscriber of the replayed stream, so this binding is what starts the msisdn
        // selection.
        subscription.add(RxUi.bind(msisdnSelected, view.msisdnSelected()));

        // publish shares one load per msisdn among the three ofType branches instead of each
        // branch starting its own request.
        final ConnectableObservable<State> loadAutoTopUpInfo = mAutoTopUpService.loadAutoTopUpInfo(msisdnSelected).publish();

        subscription.add(RxUi.bind(loadAutoTopUpInfo.ofType(FetchingStart.class), view.loadAutoTopUpInfoStarted()));
        subscription.add(RxUi.bind(loadAutoTopUpInfo.ofType(FetchingError.class), view.loadAutoTopUpInfoError()));

        final Observable<BaseAutoTopUpItem> itemSelected = loadAutoTopUpInfo.ofType(FetchingCompleted.class)
                .switchMap(new Func1<FetchingCompleted, Observable<BaseAutoTopUpItem>>() {
                    @Override
                    public Observable<BaseAutoTopUpItem> call(FetchingCompleted fetchingCompleted) {
                        // With an item already in the provider, its own msisdn is looked up in the
                        // freshly loaded summary; take(1) keeps only the current summary, not
                        // later ones.
                        final Observable<BaseAutoTopUpItem> autoTopUpItemSelected = mAutoTransactionDataProvider.getAutoTopUpItem()
                                .take(1)
                                .filter(FilterNotNull.INSTANCE)
                                .switchMap(new Func1<BaseAutoTopUpItem, Observable<BaseAutoTopUpItem>>() {
                                    @Override
                                    public Observable<BaseAutoTopUpItem> call(BaseAutoTopUpItem item) {
                                        return mAutoTopUpService.getAutoTopUp(item.getMsisdn())
                                                .take(1);
                                    }
                                });

                        // Without an item, the cached default msisdn is looked up, and the result
                        // is written back to the provider so later reads find an item.
                        final Observable<BaseAutoTopUpItem> initialItem = mAutoTransactionDataProvider.getAutoTopUpItem()
                                .take(1)
                                .filter(FilterNull.INSTANCE)
                                .switchMap(new Func1<BaseAutoTopUpItem, Observable<BaseAutoTopUpItem>>() {
                                    @Override
                                    public Observable<BaseAutoTopUpItem> call(BaseAutoTopUpItem item) {
                                        return mAutoTopUpService.getAutoTopUp(mMsisdn)
                                                .take(1);
                                    }
                                })
                                .doOnNext(new Action1<BaseAutoTopUpItem>() {
                                    @Override
                                    public void call(BaseAutoTopUpItem baseAutoTopUpItem) {
                                        mAutoTransactionDataProvider.setAutoTopUpItemSubject(baseAutoTopUpItem);
                                    }
                                });

                        // Both inner streams read the provider once and filter on opposite null
                        // checks, so normally only one of them yields the item.
                        return Observable.merge(autoTopUpItemSelected, initialItem);
                    }
                });

        subscription.add(RxUi.bind(itemSelected, view.autoTopUpItemSelected()));

        // An empty line list emits nothing; one line gives false, two or more give true.
        final Observable<Boolean> enableMsisdnSelection = mLinesRepository.getLines()
                .filter(FilterNotEmptyList.instance())
                .map(new Func1<List<Line>, Boolean>() {
                    @Override
                    public Boolean call(List<Line> lines) {
                        return lines.size() > 1;
                    }
                });

        subscription.add(RxUi.bind(enableMsisdnSelection, view.enableMsisdnSelection()));

        // Connected last, so every binding is attached before the first load can complete.
        subscription.add(loadAutoTopUpInfo.connect());

        return subscription;
    }
}
