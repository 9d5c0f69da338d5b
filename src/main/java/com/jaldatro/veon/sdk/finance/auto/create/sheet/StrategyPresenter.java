/*
 * Drives the strategy picker sheet. bind subscribes the view to the stream of available auto
 * top-up strategies, works out which strategy should appear selected, and writes the user's picks
 * back to the transaction data provider. One published list stream feeds both the view's list and
 * the selection logic, and it is connected only after both bindings are attached. Every
 * subscription goes into one CompositeSubscription, which the caller unsubscribes to tear
 * everything down.
 */
package com.jaldatro.veon.sdk.finance.auto.create.sheet;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.filters.FilterNull;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpService;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;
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

public class StrategyPresenter {

    /**
     * Index of the fallback strategy taken from the current list.
     */
    private final static int FIRST = 0;

    private final AutoTopUpService mAutoTopUpService;

    private final AutoTransactionDataProvider mAutoTransactionDataProvider;

    @Inject
    public StrategyPresenter(@NotNull AutoTopUpService autoTopUpService, @NotNull AutoTransactionDataProvider autoTransactionDataProvider) {
        mAutoTopUpService = Preconditions.checkNotNull(autoTopUpService, "autoTopUpService");
        mAutoTransactionDataProvider = Preconditions.checkNotNull(autoTransactionDataProvider, "autoTransactionDataProvider");
    }

    Subscription bind(StrategyView strategyView) {
        final CompositeSubscription subscription = new CompositeSubscription();

        // publish() shares one upstream subscription between the list display and the selection
        // logic; nothing flows until connect() below.
        final ConnectableObservable<List<AutoTopUpStrategy>> strategies = mAutoTopUpService.onStrategiesChanged().publish();

        subscription.add(RxUi.bind(strategies, strategyView.onStrategiesReceived()));

        // switchMap drops the selection still being worked out for an older list as soon as a
        // newer list arrives.
        final Observable<AutoTopUpStrategy> selectedStrategy = strategies.switchMap(new Func1<List<AutoTopUpStrategy>, Observable<AutoTopUpStrategy>>() {
            @Override
            public Observable<AutoTopUpStrategy> call(final List<AutoTopUpStrategy> autoTopUpStrategies) {
                // Each list triggers one read of the stored strategy; take(1) ends that read after
                // the first value, and share() lets both branches below subscribe through one
                // upstream subscription while it is active.
                final Observable<AutoTopUpStrategy> strategyStored = mAutoTransactionDataProvider.getStrategy().take(1).share();

                // Fallback branch: when FilterNull lets the stored value through, that value is
                // replaced by the current list and its first entry is picked, e.g. list [A, B]
                // gives A; an empty list yields nothing, so no selection is pushed.
                final Observable<AutoTopUpStrategy> defaultStrategy = strategyStored.filter(new FilterNull<AutoTopUpStrategy>())
                        .map(new Func1<AutoTopUpStrategy, List<AutoTopUpStrategy>>() {
                            @Override
                            public List<AutoTopUpStrategy> call(@Nullable AutoTopUpStrategy strategy) {
                                return autoTopUpStrategies;
                            }
                        })
                        .filter(new Func1<List<AutoTopUpStrategy>, Boolean>() {
                            @Override
                            public Boolean call(List<AutoTopUpStrategy> strategyList) {
                                return !strategyList.isEmpty();
                            }
                        })
                        .map(new Func1<List<AutoTopUpStrategy>, AutoTopUpStrategy>() {
                            @Override
                            public AutoTopUpStrategy call(List<AutoTopUpStrategy> autoTopUpStrategies) {
                                return autoTopUpStrategies.get(FIRST);
                            }
                        });

                // The FilterNotNull branch passes the stored strategy on unchanged, without
                // checking that it is in the current list.
                final Observable<AutoTopUpStrategy> strategyFromProvider = strategyStored.filter(new FilterNotNull<AutoTopUpStrategy>())
                        .map(new Func1<AutoTopUpStrategy, AutoTopUpStrategy>() {
                            @Override
                            public AutoTopUpStrategy call(AutoTopUpStrategy strategy) {
                                return strategy;
                            }
                        });

                return Observable.merge(defaultStrategy, strategyFromProvider);
            }
        });

        subscription.add(RxUi.bind(selectedStrategy, strategyView.strategySelected()));

        subscription.add(strategyView.getSelectedItems().subscribe(new Action1<AutoTopUpStrategy>() {
            @Override
            public void call(AutoTopUpStrategy strategy) {
                // Each pick from the sheet is handed to the provider as the stored strategy.
                mAutoTransactionDataProvider.setStrategy(strategy);
            }
        }));

        // Connecting last matters: publish() does not replay, so a list emitted before the two
        // bindings above subscribed would never reach them.
        subscription.add(strategies.connect());

        return subscription;
    }
}
