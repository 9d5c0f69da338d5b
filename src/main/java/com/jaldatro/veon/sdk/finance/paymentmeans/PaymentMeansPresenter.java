/*
 * Connects a PaymentMeansView to PaymentMeansService. Every loadData signal starts a fetch of the
 * payment means, and the start, error and completed states go to the matching view callbacks.
 * After each completed fetch it asks the service for the default entry and reports either that
 * entry or that none exists. A found entry is also stored in the AutoTransactionDataProvider as a
 * SavedPaymentMean. Every subscription is collected in one CompositeSubscription handed back to
 * the caller.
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
import com.jaldatro.veon.sdk.finance.psp.model.SavedPaymentMean;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

public class PaymentMeansPresenter {

    private @NotNull final PaymentMeansService mPaymentMeansService;
    private @NotNull final AutoTransactionDataProvider mProvider;

    @Inject
    public PaymentMeansPresenter(final @NotNull PaymentMeansService paymentMeansService, final @NotNull AutoTransactionDataProvider provider) {
        mPaymentMeansService = Preconditions.checkNotNull(paymentMeansService, "paymentMeansService");
        mProvider = Preconditions.checkNotNull(provider, "provider");
    }

    /**
     * Unsubscribing the returned subscription stops listening to the view and drops the shared
     * fetch stream.
     */
    public Subscription bind(final @NotNull PaymentMeansView view) {
        Preconditions.checkNotNull(view, "view");
        final CompositeSubscription subscription = new CompositeSubscription();

        // switchMap drops the previous fetch when the view signals again, so only the latest
        // request's states get through. publish() lets the three ofType branches share one
        // upstream, so each branch does not start its own fetch.
        final ConnectableObservable<State> paymentMeans = view.loadData()
                .switchMap(new Func1<Void, Observable<? extends State>>() {
                    @Override
                    public Observable<? extends State> call(final Void aVoid) {
                        return mPaymentMeansService.getPaymentMeans();
                    }
                })
                .publish();

        final Observable<FetchingStart> fetchingPaymentMeansStart = paymentMeans
                .ofType(FetchingStart.class);
        final Observable<FetchingError> fetchingPaymentMeansError = paymentMeans
                .ofType(FetchingError.class);
        final Observable<FetchingCompleted> fetchingPaymentMeansCompleted = paymentMeans
                .ofType(FetchingCompleted.class);

        subscription.add(RxUi.bind(fetchingPaymentMeansStart, view.onFetchingPaymentMeansStart()));
        subscription.add(RxUi.bind(fetchingPaymentMeansError, view.onFetchingPaymentMeansError()));
        subscription.add(RxUi.bind(fetchingPaymentMeansCompleted, view.onFetchingPaymentMeansCompleted()));

        // This runs only after a completed fetch, because getActivePaymentMeanIfAvailable reads
        // the stream that getPaymentMeans stored. share() gives the two filters below a single
        // subscription to it.
        final Observable<PaymentMean> activePaymentMean = fetchingPaymentMeansCompleted
                .switchMap(new Func1<FetchingCompleted, Observable<? extends PaymentMean>>() {
                    @Override
                    public Observable<? extends PaymentMean> call(final FetchingCompleted fetchingCompleted) {
                        return mPaymentMeansService.getActivePaymentMeanIfAvailable();
                    }
                })
                .share();

        // The service emits null when no entry is flagged default, so this branch feeds the "none
        // found" callback.
        final Observable<PaymentMean> noActivePaymentMean = activePaymentMean
                .filter(new FilterNull<PaymentMean>());

        final Observable<PaymentMean> hasActivePaymentMean = activePaymentMean
                .filter(new FilterNotNull<PaymentMean>())
                .share();

        subscription.add(RxUi.bind(noActivePaymentMean, view.onNoActivePaymentMeanFound()));
        subscription.add(RxUi.bind(hasActivePaymentMean, view.onActivePaymentMeanFound()));
        // This is subscribed for its side effect: each found entry is copied into the provider as
        // a SavedPaymentMean built from its id, card tail, type and issuer.
        subscription.add(hasActivePaymentMean
                .map(new Func1<PaymentMean, String>() {
                    @Override
                    public String call(final PaymentMean paymentMean) {
                        mProvider.setPaymentOption(new SavedPaymentMean(paymentMean.getPaymentMeanId(), paymentMean.getPaymentMeanCardTail(),
                                paymentMean.getPaymentMeanType(), paymentMean.getPaymentMeanIssuer()));
                        return paymentMean.getPaymentMeanCardTail();
                    }
                })
                .subscribe());

        // This connects last so that every branch above is already listening. Connecting earlier
        // could publish FetchingStart before the view callbacks attach.
        subscription.add(paymentMeans.connect());

        return subscription;
    }

}
