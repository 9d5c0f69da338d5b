/*
 * Resolves the payment option for a PaymentOptionView. It reads the provider's current option once
 * and reports it directly when one is present. When there is none, it fetches the payment means,
 * shows the loading start and error states, and after a completed fetch looks up the default
 * entry. A default entry becomes a SavedPaymentMean, is stored back in the provider and is
 * reported through the same found callback; otherwise the view is told nothing was found.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.filters.FilterNull;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;
import com.jaldatro.veon.sdk.finance.psp.model.SavedPaymentMean;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

public final class PaymentOptionPresenter {

    private @NotNull final PaymentOptionProvider mPaymentOptionProvider;
    private @NotNull final PaymentMeansService mPaymentMeansService;

    @Inject
    public PaymentOptionPresenter(final @NotNull PaymentOptionProvider paymentOptionProvider,
                                  final @NotNull PaymentMeansService paymentMeansService) {
        mPaymentOptionProvider = Preconditions.checkNotNull(paymentOptionProvider, " paymentOptionProvider");
        mPaymentMeansService = Preconditions.checkNotNull(paymentMeansService, " paymentMeansService");
    }

    public Subscription bind(final @NotNull PaymentOptionView view) {
        Preconditions.checkNotNull(view, " PaymentOptionsView");
        final CompositeSubscription subscription = new CompositeSubscription();

        // take(1) uses only the option present at bind time, so the setPaymentOption call below
        // does not restart this flow.
        final Observable<PaymentOption> paymentOption = mPaymentOptionProvider
                .getPaymentOption()
                .take(1);

        // An option that is already present goes to the view with no fetch.
        final Observable<PaymentOption> paymentOptionFoundResult = paymentOption
                .filter(new FilterNotNull<PaymentOption>());

        // Only a missing option leads to a fetch. publish() lets the start, error and completed
        // branches share one fetch, which begins only at connect() below.
        final ConnectableObservable<State> loadData = paymentOption
                .filter(new FilterNull<PaymentOption>())
                .switchMap(new Func1<PaymentOption, Observable<State>>() {
                    @Override
                    public Observable<State> call(final PaymentOption paymentOption) {
                        return mPaymentMeansService.getPaymentMeans();
                    }
                })
                .publish();

        subscription.add(RxUi.bind(loadData.ofType(FetchingStart.class), view.loadingStart()));
        subscription.add(RxUi.bind(loadData.ofType(FetchingError.class), view.loadingError()));

        // switchMap on FetchingCompleted makes sure the lookup runs after getPaymentMeans has
        // stored its stream. share() gives both filters below one subscription to the lookup.
        final Observable<PaymentMean> activePaymentMean = loadData
                .ofType(FetchingCompleted.class)
                .switchMap(new Func1<FetchingCompleted, Observable<PaymentMean>>() {
                    @Override
                    public Observable<PaymentMean> call(final FetchingCompleted fetchingCompleted) {
                        return mPaymentMeansService.getActivePaymentMeanIfAvailable();
                    }
                })
                .share();

        // The view needs only a signal here, so the null entry is mapped to a Void value.
        final Observable<Void> noActivePaymentMean = activePaymentMean
                .filter(new FilterNull<PaymentMean>())
                .map(new Func1<PaymentMean, Void>() {
                    @Override
                    public Void call(final PaymentMean paymentMean) {
                        return null;
                    }
                });

        subscription.add(RxUi.bind(noActivePaymentMean, view.paymentOptionNotFound()));

        final Observable<PaymentOption> hasActivePaymentMean = activePaymentMean
                .filter(new FilterNotNull<PaymentMean>())
                .map(new Func1<PaymentMean, PaymentOption>() {
                    @Override
                    public PaymentOption call(final PaymentMean paymentMean) {
                        // The derived option is stored in the provider before it is passed on to
                        // the view.
                        final SavedPaymentMean paymentOption = new SavedPaymentMean(paymentMean.getPaymentMeanId()
                                , paymentMean.getPaymentMeanCardTail(), paymentMean.getPaymentMeanType(), paymentMean.getPaymentMeanIssuer());
                        mPaymentOptionProvider.setPaymentOption(paymentOption);
                        return paymentOption;
                    }
                });

        // Both routes end in the same callback: an option that was already present, or one derived
        // from the default payment mean.
        subscription.add(RxUi.bind(Observable.merge(paymentOptionFoundResult, hasActivePaymentMean), view.paymentOptionFound()));

        // This connects after every branch is subscribed, so FetchingStart is not missed.
        subscription.add(loadData.connect());

        return subscription;
    }
}
