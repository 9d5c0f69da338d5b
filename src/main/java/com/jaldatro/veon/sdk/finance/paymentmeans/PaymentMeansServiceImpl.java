/*
 * Implements the payment means service over the Retrofit API. Every request runs on the injected
 * IO scheduler, and RxStatefulLoadingTransformer wraps each response in State values.
 * getPaymentMeans builds a replayed stream and keeps it in a field, and getPaymentMeansCount and
 * getActivePaymentMeanIfAvailable read that stored stream without sending their own request, so
 * getPaymentMeans must be called before either of them. The remove and set-active requests return
 * independent cold streams.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.State;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

public final class PaymentMeansServiceImpl implements PaymentMeansService {

    private @NotNull final PaymentMeansApi mApi;
    /**
     * This holds the last stream built by getPaymentMeans. It is null until that method first runs
     * and is replaced on each later call.
     */
    private @Nullable Observable<State> mGetPaymentMeans;
    private @NotNull final Scheduler mIoScheduler;

    @Inject
    public PaymentMeansServiceImpl(final @NotNull PaymentMeansApi paymentMeansApi,
                                   final @Named("scheduler_io") @NotNull Scheduler scheduler) {
        mApi = Preconditions.checkNotNull(paymentMeansApi, "paymentMeansApi");
        mIoScheduler = Preconditions.checkNotNull(scheduler, "scheduler");
    }

    /**
     * replay(1) keeps the latest state and autoConnect() starts the request at the first
     * subscriber. Later readers therefore receive the last state, such as FetchingCompleted, with
     * no second network call.
     */
    @Override
    public Observable<State> getPaymentMeans() {
        mGetPaymentMeans = mApi.getPaymentMeans()
                .compose(new RxStatefulLoadingTransformer<List<PaymentMean>>())
                .subscribeOn(mIoScheduler)
                .replay(1)
                .autoConnect();
        return mGetPaymentMeans;
    }

    @Override
    public Observable<Integer> getPaymentMeansCount() {
        // getPaymentMeans must have run first; the stored stream is checked here.
        return Preconditions.checkNotNull(mGetPaymentMeans, "mGetPaymentMeans")
                .ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, List<PaymentMean>>() {
                    @Override
                    public List<PaymentMean> call(final FetchingCompleted fetchingCompleted) {
                        // The transformer was typed with List<PaymentMean>, so the content is cast
                        // back to that type without a check.
                        return (List<PaymentMean>) fetchingCompleted.getContent();
                    }
                })
                .filter(new FilterNotNull<List<PaymentMean>>())
                .map(new Func1<List<PaymentMean>, Integer>() {
                    @Override
                    public Integer call(final List<PaymentMean> paymentMeans) {
                        return paymentMeans.size();
                    }
                });
    }

    @Override
    public Observable<State> removePaymentMean(@NotNull final String paymentMeanId) {
        Preconditions.checkNotNull(paymentMeanId, "paymentMeanId");
        // The stream is cold: no DELETE is sent until it is subscribed, and each subscription
        // sends its own request.
        return mApi.deletePaymentMean(paymentMeanId)
                .compose(new RxStatefulLoadingTransformer<Void>())
                .subscribeOn(mIoScheduler);
    }

    @Override
    public Observable<State> setActivePaymentMean(@NotNull final String paymentMeanId) {
        Preconditions.checkNotNull(paymentMeanId, "paymentMeanId");
        return mApi.setActivePaymentMean(paymentMeanId)
                .compose(new RxStatefulLoadingTransformer<Void>())
                .subscribeOn(mIoScheduler);
    }

    @Override
    public Observable<PaymentMean> getActivePaymentMeanIfAvailable() {
        // This flattens the completed list and keeps the entries flagged default, so [A not
        // default, B default] emits B. With no flagged entry it emits a single null once the
        // stream completes empty, and the presenters read that null as "no active payment mean".
        // Two flagged entries give two emissions.
        return Preconditions.checkNotNull(mGetPaymentMeans, "mGetPaymentMeans")
                .ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, List<PaymentMean>>() {
                    @Override
                    public List<PaymentMean> call(final FetchingCompleted state) {
                        //noinspection unchecked
                        return (List<PaymentMean>) state.getContent();
                    }
                })
                .flatMap(new Func1<List<PaymentMean>, Observable<PaymentMean>>() {
                    @Override
                    public Observable<PaymentMean> call(final List<PaymentMean> paymentMeans) {
                        return Observable.from(paymentMeans);
                    }
                })
                .filter(new Func1<PaymentMean, Boolean>() {
                    @Override
                    public Boolean call(final PaymentMean paymentMean) {
                        return paymentMean.isPaymentMeanDefault();
                    }
                })
                .defaultIfEmpty(null);
    }

}
