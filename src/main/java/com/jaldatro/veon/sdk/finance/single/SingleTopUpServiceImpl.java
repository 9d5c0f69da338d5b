/*
 * Fetches top-up restrictions through SingleTopUpApi and caches the latest successful result in a
 * BehaviorSubject. getTopUpAmountRestriction then reads that cache to build amount limits for a
 * payment mean. A restriction query yields nothing until some subscription to loadTopUpInfo has
 * reached FetchingCompleted, because it takes the first cached value and waits for one to exist.
 * Every query on this instance reads the same cache, and each later successful load replaces the
 * value that future queries see.
 */
package com.jaldatro.veon.sdk.finance.single;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.finance.models.AmountRestriction;
import com.jaldatro.veon.sdk.finance.models.FixedAmountTransformer;
import com.jaldatro.veon.sdk.finance.models.FreeAmountTransformer;
import com.jaldatro.veon.sdk.finance.models.MoneyAmountType;
import com.jaldatro.veon.sdk.finance.models.PaymentMeanType;
import com.jaldatro.veon.sdk.finance.models.PaymentRestriction;
import com.jaldatro.veon.sdk.finance.models.TopUpInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class SingleTopUpServiceImpl implements SingleTopUpService {

    /**
     * Replays its latest value to each new subscriber. It stays empty until the first
     * FetchingCompleted, so take(1) readers wait rather than fail.
     */
    private final BehaviorSubject<TopUpInfo> mTopUpInfoSubject = BehaviorSubject.create();

    private final SingleTopUpApi mSingleTopUpApi;
    private final Scheduler mIoScheduler;

    public SingleTopUpServiceImpl(@NotNull final SingleTopUpApi singleTopUpApi,
                                  @NotNull final Scheduler ioScheduler) {

        mSingleTopUpApi = Preconditions.checkNotNull(singleTopUpApi, "singleTopUpApi");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");

    }

    @Override
    public Observable<State> loadTopUpInfo() {
        // Nothing is fetched until the returned Observable is subscribed. The transformer turns
        // the response stream into loading State values, and the network work is subscribed on the
        // injected I/O scheduler.
        return mSingleTopUpApi.getTopUpInfo()
                .compose(new RxStatefulLoadingTransformer<TopUpInfo>())
                .subscribeOn(mIoScheduler)
                .map(new Func1<State, State>() {
                    @Override
                    public State call(State state) {
                        // Only a completed fetch updates the cache. Every other state passes
                        // through unchanged to the caller.
                        if (state instanceof FetchingCompleted) {
                            // The cast assumes the completed content is the TopUpInfo this stream
                            // was composed with.
                            mTopUpInfoSubject.onNext((TopUpInfo) ((FetchingCompleted) state)
                                    .getContent());
                        }
                        return state;
                    }
                });
    }

    @Override
    public Observable<AmountRestriction> getTopUpAmountRestriction(@NotNull final PaymentMeanType paymentMeanType,
                                                                   @NotNull final MoneyAmountType moneyAmountType) {
        // Both types are checked for null and UNKNOWN before any stream is built, so bad input
        // throws at call time, not on subscription.
        Preconditions.checkNotNull(paymentMeanType, "paymentMeanType");
        Preconditions.checkNotNull(moneyAmountType, "moneyAmountType");
        Preconditions.checkArgument(paymentMeanType != PaymentMeanType.UNKNOWN,
                "paymentMeanType must not be Unknown");
        Preconditions.checkArgument(moneyAmountType != MoneyAmountType.UNKNOWN,
                "moneyAmountType must not be Unknown");

        // A single value shared by two filtered branches. For FREE_AMOUNT only the first branch
        // emits, and for FIXED_AMOUNT only the second. Any other type passes neither filter, and
        // the merged stream completes empty.
        final Observable<MoneyAmountType> moneyAmountTypeObservable =
                Observable.just(moneyAmountType).share();

        final Observable<AmountRestriction> freeAmountRestriction =
                moneyAmountTypeObservable.
                        filter(new Func1<MoneyAmountType, Boolean>() {
                            @Override
                            public Boolean call(final MoneyAmountType moneyAmountType) {
                                return moneyAmountType == MoneyAmountType.FREE_AMOUNT;
                            }
                        })
                        .switchMap(new Func1<MoneyAmountType, Observable<AmountRestriction>>() {
                            @Override
                            public Observable<AmountRestriction> call(
                                    final MoneyAmountType moneyAmountType) {
                                // Takes the cached TopUpInfo, or waits for the first one, reduces
                                // it to its restriction list, and lets the free-amount transformer
                                // pick the restriction for the payment mean.
                                return mTopUpInfoSubject.take(1)
                                        .map(getPaymentRestrictions())
                                        .compose(new FreeAmountTransformer(paymentMeanType));
                            }
                        });

        final Observable<AmountRestriction> fixedAmountRestrictions = moneyAmountTypeObservable
                .filter(new Func1<MoneyAmountType, Boolean>() {
                    @Override
                    public Boolean call(final MoneyAmountType moneyAmountType) {
                        return moneyAmountType == MoneyAmountType.FIXED_AMOUNT;
                    }
                })
                .switchMap(new Func1<MoneyAmountType, Observable<AmountRestriction>>() {
                    @Override
                    public Observable<AmountRestriction> call(final MoneyAmountType moneyAmountType) {
                        // Same path as the free-amount branch, but the fixed-amount transformer
                        // chooses the restriction.
                        return mTopUpInfoSubject.take(1)
                                .map(getPaymentRestrictions())
                                .compose(new FixedAmountTransformer(paymentMeanType));
                    }
                });

        // At most one branch emits for the single input type, so the merge simply forwards that
        // branch.
        return Observable.merge(freeAmountRestriction, fixedAmountRestrictions);
    }

    /**
     * Each call returns a new function that pulls the payment restriction list out of a TopUpInfo.
     */
    private static Func1<TopUpInfo, List<PaymentRestriction>> getPaymentRestrictions() {
        return new Func1<TopUpInfo, List<PaymentRestriction>>() {
            @Override
            public List<PaymentRestriction> call(final TopUpInfo topUpInfo) {
                return topUpInfo.getPaymentRestrictionList();
            }
        };
    }
}
