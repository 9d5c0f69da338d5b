/*
 * Wires a FreeAmountEntryView to the amount-restriction repository and the amount provider. bind
 * loads the free-amount restriction for the view's TopUpState and sends its start, error and
 * completed states to the view. It stores every amount the view emits in the provider and restores
 * the provider's first stored amount into the view. It also combines text triggers, the
 * restriction and the provider's amount into validation results, and returns one subscription that
 * covers all of these.
 */
package com.jaldatro.veon.sdk.finance.widget.amountentry;

import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.TopUpState;
import com.jaldatro.veon.sdk.finance.models.AmountRestriction;
import com.jaldatro.veon.sdk.finance.models.FreeMoneyAmountRestriction;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.models.MoneyAmountType;
import com.jaldatro.veon.sdk.finance.transactions.provider.AmountEntryProvider;

import java.math.BigDecimal;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

public final class FreeAmountEntryPresenter
{
    @NotNull
    private final AmountRestrictionRepository mRepository;

    @NotNull
    private final AmountEntryProvider mProvider;

    @Inject
    public FreeAmountEntryPresenter(@NotNull final AmountRestrictionRepository repository, @NotNull final AmountEntryProvider provider) {
        mRepository = checkNotNull(repository, "repository");
        mProvider = checkNotNull(provider, "provider");
    }

    /**
     * Both bounds are inclusive: with min 10 and max 500, an amount of 10 or 500 is valid and
     * 500.01 is not.
     */
    private static Boolean validateAmount(@NotNull final FreeMoneyAmountRestriction freeMoneyAmountRestriction, @NotNull final BigDecimal amount) {
        checkNotNull(freeMoneyAmountRestriction, "freeMoneyAmountRestriction");
        checkNotNull(amount, "amount");

        return amount.doubleValue() >= freeMoneyAmountRestriction.getMin().doubleValue() &&
                amount.doubleValue() <= freeMoneyAmountRestriction.getMax().doubleValue();
    }

    Subscription bind(@NotNull final FreeAmountEntryView view) {
        checkNotNull(view, "view");

        final CompositeSubscription cs = new CompositeSubscription();

        // publish lets the three ofType branches share one repository request instead of starting
        // one each; nothing flows until connect runs at the end.
        final ConnectableObservable<State> topUpFreeAmount = view
                .getTopUpState()
                .switchMap(new Func1<TopUpState, Observable<State>>()
                {
                    @Override
                    public Observable<State> call(final TopUpState topUpState) {
                        return mRepository.getAmountRestriction(topUpState, MoneyAmountType.FREE_AMOUNT);
                    }
                })
                .publish();

        cs.add(RxUi.bind(topUpFreeAmount.ofType(FetchingStart.class), view.getAmountRestrictionStart()));
        cs.add(RxUi.bind(topUpFreeAmount.ofType(FetchingError.class), view.getAmountRestrictionError()));

        final Observable<FreeMoneyAmountRestriction> getAmountRestriction = topUpFreeAmount
                .ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, FreeMoneyAmountRestriction>()
                {
                    @Override
                    public FreeMoneyAmountRestriction call(final FetchingCompleted fetchingCompleted) {

                        // A null content or null free amount throws inside map, which RxJava turns
                        // into an error on this stream.
                        AmountRestriction amountRestriction = (AmountRestriction) checkNotNull(fetchingCompleted.getContent(), "fetchingCompleted.getContent()");

                        return checkNotNull(amountRestriction.getFreeMoneyAmount(), "amountRestriction.getFreeMoneyAmount()");
                    }
                })
                .share();

        cs.add(RxUi.bind(getAmountRestriction, view.getAmountRestrictionCompleted()));

        cs.add(view
                .onAmountChanged()
                .subscribe(new Action1<MoneyAmount>()
                {
                    @Override
                    public void call(final MoneyAmount moneyAmount) {
                        mProvider.setAmount(moneyAmount);
                    }
                })
        );

        // take(1) restores only the provider's first value, and a null value restores nothing.
        final Observable<MoneyAmount> amountStored = mProvider.getAmount()
                .take(1)
                .filter(new FilterNotNull<MoneyAmount>());

        cs.add(RxUi.bind(amountStored, view.amountStored()));

        // combineLatest emits only after all three sources have emitted, then again on each new
        // text trigger, restriction or non-null stored amount.
        final Observable<RxPair<FreeMoneyAmountRestriction, Boolean>> validateAmount = Observable
                .combineLatest(view.onTriggerValidation(), getAmountRestriction, mProvider.getAmount().filter(new FilterNotNull<MoneyAmount>()),
                        new Func3<Void, FreeMoneyAmountRestriction, MoneyAmount, RxPair<FreeMoneyAmountRestriction, Boolean>>()
                        {
                            @Override
                            public RxPair<FreeMoneyAmountRestriction, Boolean> call(final Void trigger,
                                                                                    final FreeMoneyAmountRestriction freeMoneyAmountRestriction, final MoneyAmount amount) {
                                final Boolean valid = FreeAmountEntryPresenter.validateAmount(freeMoneyAmountRestriction, amount.getValue());
                                return new RxPair<>(freeMoneyAmountRestriction, valid);
                            }
                        });

        cs.add(RxUi.bind(validateAmount, view.validateAmountAction()));

        // Connecting last ensures every branch is subscribed before the repository emits, so a
        // FetchingStart emitted at once is not lost.
        cs.add(topUpFreeAmount.connect());

        // The caller owns this composite; unsubscribing it tears down every binding made above.
        return cs;
    }
}
