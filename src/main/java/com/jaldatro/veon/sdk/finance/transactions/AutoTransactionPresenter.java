/*
 * Presenter that connects an AutoTransactionView to the transaction service to create a recurring
 * top-up and shows which top-up strategy applies. bind combines the activate click with the
 * msisdn, amount and strategy held by the data provider and the payment mean id from the view. It
 * sends one recurring-transaction request and routes that request's start, error and completion
 * states to the view. It also picks the first available strategy when the provider holds none, and
 * it streams later strategy changes to the view. All bindings go into one CompositeSubscription,
 * which the caller must unsubscribe.
 */
package com.jaldatro.veon.sdk.finance.transactions;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.filters.FilterNull;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxQuadruplet;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpService;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;
import com.jaldatro.veon.sdk.finance.auto.sheet.BaseAutoTopUpItem;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func5;
import rx.subscriptions.CompositeSubscription;

public class AutoTransactionPresenter {

    /**
     * Index in the service's strategy list of the strategy used as the default.
     */
    private static final int FIRST = 0;

    @NotNull
    private final TransactionService mTransactionService;

    @NotNull
    private final AutoTopUpService mAutoTopUpService;

    @NotNull
    private final AutoTransactionDataProvider mAutoTransactionDataProvider;

    @Inject
    public AutoTransactionPresenter(@NotNull final TransactionService transactionService,
                                    @NotNull final AutoTopUpService autoTopUpService,
                                    @NotNull final AutoTransactionDataProvider autoTransactionDataProvider) {
        mTransactionService = Preconditions.checkNotNull(transactionService, "transactionService");
        mAutoTopUpService = Preconditions.checkNotNull(autoTopUpService, "autoTopUpService");
        mAutoTransactionDataProvider = Preconditions.checkNotNull(autoTransactionDataProvider, "autoTransactionDataProvider");
    }

    /**
     * Returns the composite that holds every binding made here, and unsubscribing it tears them
     * all down. A request goes out only after the click and every other input have each emitted at
     * least once.
     */
    public Subscription bind(final AutoTransactionView view) {

        Preconditions.checkNotNull(view, "view");

        final CompositeSubscription subscription = new CompositeSubscription();

        // Null top-up items are dropped so that getMsisdn is never called on null.
        final Observable<String> targetMsisdn = mAutoTransactionDataProvider.getAutoTopUpItem()
                .filter(new FilterNotNull())
                .map(new Func1<BaseAutoTopUpItem, String>() {
                    @Override
                    public String call(final BaseAutoTopUpItem item) {
                        return item.getMsisdn();
                    }
                });

        final Observable<String> paymentMeanIdResult = view.paymentMeanIdReceived().share();

        // take(1) keeps only the first full combination, so later clicks or changed inputs within
        // this binding send no second request. switchMap then turns that tuple into the service's
        // state stream. For example, once a click, msisdn, amount, payment mean id and strategy
        // are all present, recurringTransaction is called exactly once.
        final Observable<State> autoTopUpResult = Observable.combineLatest(view.onActivateButtonClicked(),
                targetMsisdn,
                mAutoTransactionDataProvider.getAmount().filter(new FilterNotNull()),
                paymentMeanIdResult,
                mAutoTransactionDataProvider.getStrategy().filter(new FilterNotNull()),
                new Func5<Void, String, MoneyAmount, String, AutoTopUpStrategy, RxQuadruplet<String, MoneyAmount, String, AutoTopUpStrategy>>() {
                    @Override
                    public RxQuadruplet<String, MoneyAmount, String, AutoTopUpStrategy> call(Void aVoid, String targetMsisdn,
                                                                                             MoneyAmount sentResult,
                                                                                             String paymentMeanId, AutoTopUpStrategy strategy) {
                        return new RxQuadruplet<>(targetMsisdn, sentResult, paymentMeanId, strategy);
                    }

                }).take(1).switchMap(new Func1<RxQuadruplet<String, MoneyAmount, String, AutoTopUpStrategy>, Observable<State>>() {
                    @Override
                    public Observable<State> call(final RxQuadruplet<String, MoneyAmount, String, AutoTopUpStrategy> rxPair) {
                        return mTransactionService.recurringTransaction(rxPair.getFirst(), rxPair.getSecond(), rxPair.getThird(), rxPair.getFourth());
                    }
                }).share();

        // Because autoTopUpResult is shared, these three ofType subscriptions use a single
        // upstream, and the recurring request is made once rather than three times.
        subscription.add(RxUi.bind(autoTopUpResult.ofType(FetchingStart.class), view.createAutoTopUpStart()));
        subscription.add(RxUi.bind(autoTopUpResult.ofType(FetchingError.class), view.createAutoTopUpError()));
        subscription.add(RxUi.bind(autoTopUpResult.ofType(FetchingCompleted.class), view.createAutoTopUpCompleted()));

        /*
          If there are no strategy saved (first time)
          choose default strategy
        */
        final Observable<AutoTopUpStrategy> defaultStrategy = mAutoTopUpService.onStrategiesChanged().switchMap(new Func1<List<AutoTopUpStrategy>, Observable<AutoTopUpStrategy>>() {
            // Each new strategy list replaces the inner stream built for the previous list, and
            // the provider's strategy is read again for each list.
            @Override
            public Observable<AutoTopUpStrategy> call(final List<AutoTopUpStrategy> strategiesList) {
                // Passes on the stored strategy only if one is set.
                final Observable<AutoTopUpStrategy> strategyFromProvider =
                        mAutoTransactionDataProvider.getStrategy()
                                .take(1)
                                .filter(new FilterNotNull());
                // Passes only when the first stored value is null and the list is not empty, then
                // substitutes the list's first element and writes it back to the provider. For
                // example, with nothing stored and the list [A, B], A is emitted and saved.
                final Observable<AutoTopUpStrategy> defaultStrategy = mAutoTransactionDataProvider.getStrategy()
                        .take(1)
                        .filter(new FilterNull())
                        .filter(new Func1<AutoTopUpStrategy, Boolean>() {
                            @Override
                            public Boolean call(final AutoTopUpStrategy strategy) {
                                return !strategiesList.isEmpty();
                            }
                        })
                        .map(new Func1<AutoTopUpStrategy, AutoTopUpStrategy>() {
                            @Override
                            public AutoTopUpStrategy call(final AutoTopUpStrategy strategy) {
                                return strategiesList.get(FIRST);
                            }
                        })
                        .doOnNext(new Action1<AutoTopUpStrategy>() {
                            @Override
                            public void call(final AutoTopUpStrategy strategy) {
                                mAutoTransactionDataProvider.setStrategy(strategy);
                            }
                        });

                // The two branches test the first stored value with opposite null checks.
                return Observable.merge(strategyFromProvider, defaultStrategy);
            }
        });

        // skip(1) counts only values that pass the null filter, so a stored null does not use up
        // the skip.
        final Observable<AutoTopUpStrategy> strategySelected = mAutoTransactionDataProvider.getStrategy()
                .filter(new FilterNotNull())
                .skip(1);

        /*
          Strategy is taken from provider and saved into provider in defaultStrategy,
          that is the reason, why we skip(1) in strategySelected.
        */
        subscription.add(RxUi.bind(Observable.merge(defaultStrategy, strategySelected), view.displayStrategy()));

        return subscription;
    }

}
