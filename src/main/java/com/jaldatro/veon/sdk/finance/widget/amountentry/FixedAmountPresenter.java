/*
 * Connects a FixedAmountView to the amount-restriction repository and the transaction amount
 * provider. One bind call loads the fixed-amount restrictions for the view's top-up state, sends
 * start, error and completed states to the matching view callbacks, and preselects an amount. Each
 * amount the view reports is written back to the provider, and the id stored with it is later used
 * to find the same restriction again. Nothing is fetched until every subscriber is attached and
 * the shared stream is connected at the end of bind.
 */
package com.jaldatro.veon.sdk.finance.widget.amountentry;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.filters.FilterNull;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.TopUpState;
import com.jaldatro.veon.sdk.finance.models.AmountRestriction;
import com.jaldatro.veon.sdk.finance.models.FixedMoneyAmountRestriction;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.models.MoneyAmountType;
import com.jaldatro.veon.sdk.finance.transactions.provider.AmountEntryProvider;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

public final class FixedAmountPresenter {

    private static final int FIRST = 0;
    private final AmountRestrictionRepository mRepository;
    private final AmountEntryProvider mProvider;

    /**
     * Both dependencies are required and checked at construction.
     */
    @Inject
    public FixedAmountPresenter(@NotNull final AmountRestrictionRepository repository, @NotNull final AmountEntryProvider provider) {
        mRepository = Preconditions.checkNotNull(repository, "repository");
        mProvider = Preconditions.checkNotNull(provider, "provider");
    }

    /**
     * Each call sets up a separate repository request and its own set of subscriptions; the caller
     * releases them by unsubscribing the returned subscription.
     */
    Subscription bind(@NotNull final FixedAmountView view) {
        Preconditions.checkNotNull(view, "view");

        // final subscription
        final CompositeSubscription subscription = new CompositeSubscription();

        // getting last fixed amount restrictions
        final ConnectableObservable<State> topUpFixedAmount = view.getTopUpState()
                .switchMap(new Func1<TopUpState, Observable<State>>() {
                    @Override
                    public Observable<State> call(TopUpState topUpState) {
                        // switchMap drops an earlier request if a new top-up state arrives; the
                        // widget's state stream emits only once.
                        return mRepository.getAmountRestriction(topUpState, MoneyAmountType.FIXED_AMOUNT);
                    }
                })
                .publish();

        // restriction change states
        subscription.add(RxUi.bind(topUpFixedAmount.ofType(FetchingStart.class), view.getAmountRestrictionStart()));
        subscription.add(RxUi.bind(topUpFixedAmount.ofType(FetchingError.class), view.getAmountRestrictionError()));

        // share lets the view binding and the default-selection chain below reuse one mapping of
        // each completed state.
        final Observable<List<FixedMoneyAmountRestriction>> getAmountRestrictions = topUpFixedAmount.ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, List<FixedMoneyAmountRestriction>>() {
                    @Override
                    public List<FixedMoneyAmountRestriction> call(FetchingCompleted fetchingCompleted) {
                        // A completed state without content, or content without a fixed-amount
                        // list, throws here and ends the completed stream with an error.
                        final AmountRestriction amountRestriction = (AmountRestriction) Preconditions.checkNotNull(fetchingCompleted.getContent(), "fetchingCompleted.getContent()");
                        return Preconditions.checkNotNull(amountRestriction.getFixedMoneyAmountRestrictions(), "amountRestriction.getFixedMoneyAmountRestrictions()");
                    }
                })
                .share();

        subscription.add(RxUi.bind(getAmountRestrictions, view.getAmountRestrictionCompleted()));

        // update provider with amount value
        subscription.add(view.onAmountChanged().doOnNext(new Action1<FixedMoneyAmountRestriction>() {
            @Override
            public void call(FixedMoneyAmountRestriction amount) {
                // The restriction id is kept as the reference id, which is what the amountStored
                // lookup matches on the next load.
                mProvider.setAmount(new MoneyAmount(amount.getAmount(), amount.getCurrency(), amount.getId()));
            }
        }).subscribe());

        // select the stored amount, or the first restriction when nothing is stored
        final Observable<FixedMoneyAmountRestriction> defaultAmount = getAmountRestrictions.switchMap(new Func1<List<FixedMoneyAmountRestriction>, Observable<FixedMoneyAmountRestriction>>() {
            @Override
            public Observable<FixedMoneyAmountRestriction> call(final List<FixedMoneyAmountRestriction> restrictions) {

                // take(1) reads only the first value getAmount emits, so later setAmount calls
                // from the subscription above do not trigger another selection. With nothing
                // stored and restrictions [A, B], this emits A; with an empty list it emits
                // nothing.
                final Observable<FixedMoneyAmountRestriction> defaultAmount = mProvider.getAmount()
                        .take(1)
                        .filter(new FilterNull())
                        .switchMap(new Func1<MoneyAmount, Observable<FixedMoneyAmountRestriction>>() {
                            @Override
                            public Observable<FixedMoneyAmountRestriction> call(MoneyAmount moneyAmount) {
                                return Observable.just(restrictions)
                                        .filter(new Func1<List<FixedMoneyAmountRestriction>, Boolean>() {
                                            @Override
                                            public Boolean call(List<FixedMoneyAmountRestriction> fixedMoneyAmountRestrictions) {
                                                return !fixedMoneyAmountRestrictions.isEmpty();
                                            }
                                        }).map(new Func1<List<FixedMoneyAmountRestriction>, FixedMoneyAmountRestriction>() {
                                            @Override
                                            public FixedMoneyAmountRestriction call(List<FixedMoneyAmountRestriction> fixedMoneyAmountRestrictions) {
                                                return fixedMoneyAmountRestrictions.get(FIRST);
                                            }
                                        });
                            }
                        });

                // With a stored amount whose reference id equals B's id, this emits B; if no id
                // matches, nothing is selected.
                final Observable<FixedMoneyAmountRestriction> amountStored = mProvider.getAmount()
                        .take(1)
                        .filter(new FilterNotNull())
                        .switchMap(new Func1<MoneyAmount, Observable<FixedMoneyAmountRestriction>>() {
                            @Override
                            public Observable<FixedMoneyAmountRestriction> call(final MoneyAmount moneyAmount) {
                                return Observable.from(restrictions).filter(new Func1<FixedMoneyAmountRestriction, Boolean>() {
                                    @Override
                                    public Boolean call(FixedMoneyAmountRestriction fixedMoneyAmountRestriction) {
                                        return fixedMoneyAmountRestriction.getId().equals(moneyAmount.getReferenceId());
                                    }
                                });
                            }
                        });

                // The null and not-null filters split the same first stored value, so at most one
                // of the two branches emits for a given list.
                return Observable.merge(defaultAmount, amountStored);
            }
        });

        // The chosen restriction goes to the view, which republishes it as an amount change and so
        // reaches the provider update above.
        subscription.add(RxUi.bind(defaultAmount, view.selectAmount()));

        // bind all connectable stuff
        subscription.add(topUpFixedAmount.connect());
        return subscription;
    }
}
