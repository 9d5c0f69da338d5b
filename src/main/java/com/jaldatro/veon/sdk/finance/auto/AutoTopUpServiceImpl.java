/*
 * Loads the auto top-up summary for a stream of msisdns and keeps the latest one in a
 * BehaviorSubject that every other method reads. loadAutoTopUpInfo wraps each API call in loading
 * states and, on completion, pushes the summary into that subject. getAutoTopUp, getAutoTopUpList,
 * getCreateAutoTopUp and onStrategiesChanged build items, lists, creation data and strategies from
 * the stored summary. invalidateData pushes null, which getAutoTopUpList treats as no summary and
 * the other readers skip until the next load.
 */
package com.jaldatro.veon.sdk.finance.auto;

import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpSummary;
import com.jaldatro.veon.sdk.finance.auto.model.CreateAutoTopUp;
import com.jaldatro.veon.sdk.finance.auto.model.CurrentAutoTopUp;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpItem;
import com.jaldatro.veon.sdk.finance.auto.sheet.BaseAutoTopUpItem;
import com.jaldatro.veon.sdk.finance.auto.sheet.LineItem;
import com.jaldatro.veon.sdk.finance.models.AmountRestriction;
import com.jaldatro.veon.sdk.finance.models.FixedAmountTransformer;
import com.jaldatro.veon.sdk.finance.models.FreeAmountTransformer;
import com.jaldatro.veon.sdk.finance.models.MoneyAmountType;
import com.jaldatro.veon.sdk.finance.models.PaymentMeanType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

public class AutoTopUpServiceImpl implements AutoTopUpService {

    private final LinesRepository mLinesRepository;

    private final AutoTopUpApi mAutoTopUpApi;

    /**
     * Seeded with null, meaning no summary yet; null is also the value after invalidateData, so
     * readers either filter it out or handle it.
     */
    private final BehaviorSubject<AutoTopUpSummary> mAutoTopUpInfoSubject = BehaviorSubject.create((AutoTopUpSummary) null);

    private final Scheduler mIoScheduler;

    @Inject
    public AutoTopUpServiceImpl(@NotNull LinesRepository linesRepository,
                                @NotNull AutoTopUpApi autoTopUpApi,
                                @NotNull Scheduler ioScheduler) {
        mLinesRepository = Preconditions.checkNotNull(linesRepository, "linesRepository");
        mAutoTopUpApi = Preconditions.checkNotNull(autoTopUpApi, "autoTopUpApi");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");

    }

    @NotNull
    @Override
    public Observable<State> loadAutoTopUpInfo(@NotNull Observable<String> msisdn) {
        Preconditions.checkNotNull(msisdn, "msisdn");

        // switchMap unsubscribes the request for the previous msisdn when a new one arrives, so
        // only the latest line's states come through.
        return msisdn.switchMap(new Func1<String, Observable<State>>() {
            @Override
            public Observable<State> call(String msisdn) {
                return mAutoTopUpApi.getAutoTopUpInfo(msisdn)
                        .compose(new RxStatefulLoadingTransformer<AutoTopUpSummary>())
                        .subscribeOn(mIoScheduler)
                        .map(new Func1<State, State>() {
                            @Override
                            public State call(State state) {
                                // The subject is only updated while someone subscribes to these
                                // states, so the derived streams get nothing until a load has been
                                // observed to completion.
                                if (state instanceof FetchingCompleted) {
                                    mAutoTopUpInfoSubject.onNext((AutoTopUpSummary) ((FetchingCompleted) state).getContent());
                                }

                                return state;
                            }
                        });
            }
        });
    }

    @Override
    public Observable<BaseAutoTopUpItem> getAutoTopUp(@NotNull final String msisdn) {
        Preconditions.checkNotNull(msisdn, "msisdn");

        // Follows the subject, so each new non-null summary produces a new item; callers that want
        // one value take(1).
        return mAutoTopUpInfoSubject
                .filter(FilterNotNull.INSTANCE)
                .map(new Func1<AutoTopUpSummary, BaseAutoTopUpItem>() {
                    @Override
                    public BaseAutoTopUpItem call(@NotNull AutoTopUpSummary autoTopUpSummary) {
                        // The first current entry with a matching msisdn wins. If there is none,
                        // the line is returned as a plain LineItem with the summary's scopes: for
                        // current entries [A], asking for B gives LineItem(B, scopes).
                        for (CurrentAutoTopUp autoTopUp : autoTopUpSummary.getCurrentList()) {
                            if (autoTopUp.getMsisdn().equals(msisdn)) {
                                return new AutoTopUpItem(autoTopUp.getId(),
                                        autoTopUp.getAmount(),
                                        autoTopUp.getMsisdn(),
                                        autoTopUpSummary.getScopes(),
                                        autoTopUp.getStrategy(),
                                        autoTopUp.getPaymentMeanId());
                            }
                        }
                        return new LineItem(msisdn, autoTopUpSummary.getScopes());
                    }
                });
    }

    @Override
    public Observable<List<BaseAutoTopUpItem>> getAutoTopUpList() {
        // take(1) on both sources makes this emit at most one list and then complete. The
        // subject's first value is its current one and may be the null seed, which is handled
        // below. If the lines never emit, no list is produced.
        return Observable.combineLatest(mLinesRepository.getLines().take(1), mAutoTopUpInfoSubject.take(1), new Func2<List<Line>, AutoTopUpSummary, List<BaseAutoTopUpItem>>() {
            @Override
            public List<BaseAutoTopUpItem> call(List<Line> lines, @Nullable AutoTopUpSummary autoTopUpSummary) {
                final List<BaseAutoTopUpItem> baseAutoTopUpItems = new ArrayList<>();

                boolean autoTopUpAdded = false;
                // Each line yields exactly one item, in line order: lines [A, B] with current
                // entries [B] give [LineItem A, AutoTopUpItem B].
                for (Line line : lines) {

                    final String msisdn = line.getMsisdn();

                    if (autoTopUpSummary != null) {
                        for (CurrentAutoTopUp autoTopUp : autoTopUpSummary.getCurrentList()) {
                            if (autoTopUp.getMsisdn().equals(msisdn)) {
                                baseAutoTopUpItems.add(new AutoTopUpItem(autoTopUp.getId(),
                                        autoTopUp.getAmount(),
                                        autoTopUp.getMsisdn(),
                                        autoTopUpSummary.getScopes(),
                                        autoTopUp.getStrategy(),
                                        autoTopUp.getPaymentMeanId()));
                                autoTopUpAdded = true;
                                // Only the first matching current entry is used for a line.
                                break;
                            }
                        }
                    }

                    // Lines without an auto top-up are listed as plain line items
                    if (!autoTopUpAdded) {

                        // With no summary, line items get an empty scope list instead of null.
                        final List scopes = autoTopUpSummary != null
                                ? autoTopUpSummary.getScopes()
                                : Collections.emptyList();

                        baseAutoTopUpItems.add(new LineItem(msisdn, scopes));
                    }

                    // The flag lives outside the loop, so without this reset every line after a
                    // matched one would be skipped.
                    autoTopUpAdded = false;
                }

                return baseAutoTopUpItems;
            }
        });
    }

    @Override
    public Observable<CreateAutoTopUp> getCreateAutoTopUp(@NotNull final PaymentMeanType paymentMeanType,
                                                          @NotNull final MoneyAmountType moneyAmountType) {
        Preconditions.checkNotNull(paymentMeanType, "paymentMeanType");
        Preconditions.checkNotNull(moneyAmountType, "moneyAmountType");

        // UNKNOWN types are rejected at call time, before any observable is built.
        Preconditions.checkArgument(paymentMeanType != PaymentMeanType.UNKNOWN, "Unknown PaymentMeanType");
        Preconditions.checkArgument(moneyAmountType != MoneyAmountType.UNKNOWN, "Unknown MoneyAmountType");

        // Both branches subscribe to this one value; their filters let at most one of them
        // continue, and a type that is neither FREE_AMOUNT nor FIXED_AMOUNT makes the result
        // complete without emitting.
        final Observable<MoneyAmountType> moneyAmountTypeObservable = Observable.just(moneyAmountType).share();

        final Observable<CreateAutoTopUp> createAutoTopUpFreeAmount = moneyAmountTypeObservable
                .filter(new Func1<MoneyAmountType, Boolean>() {
                    @Override
                    public Boolean call(MoneyAmountType moneyAmountType) {
                        return moneyAmountType == MoneyAmountType.FREE_AMOUNT;
                    }
                })
                .switchMap(new Func1<MoneyAmountType, Observable<? extends CreateAutoTopUp>>() {
                    @Override
                    public Observable<? extends CreateAutoTopUp> call(MoneyAmountType moneyAmountType) {
                        // Uses the first non-null summary; if none is stored yet, it waits until a
                        // load stores one.
                        return mAutoTopUpInfoSubject
                                .filter(FilterNotNull.INSTANCE).take(1)
                                .switchMap(new Func1<AutoTopUpSummary, Observable<CreateAutoTopUp>>() {
                                    @Override
                                    public Observable<CreateAutoTopUp> call(final AutoTopUpSummary autoTopUpSummary) {
                                        // Each restriction the free-amount transformer emits for
                                        // this payment mean is paired with the summary's strategy
                                        // list.
                                        return Observable.just(autoTopUpSummary.getPaymentRestrictionList())
                                                .compose(new FreeAmountTransformer(paymentMeanType))
                                                .map(new Func1<AmountRestriction, CreateAutoTopUp>() {
                                                    @Override
                                                    public CreateAutoTopUp call(AmountRestriction amountRestriction) {
                                                        return new CreateAutoTopUp(autoTopUpSummary.getStrategyList(), amountRestriction);
                                                    }
                                                });
                                    }
                                });
                    }
                });

        final Observable<CreateAutoTopUp> createAutoTopUpFixedAmount = moneyAmountTypeObservable
                .filter(new Func1<MoneyAmountType, Boolean>() {
                    @Override
                    public Boolean call(MoneyAmountType moneyAmountType) {
                        return moneyAmountType == MoneyAmountType.FIXED_AMOUNT;
                    }
                })
                .switchMap(new Func1<MoneyAmountType, Observable<CreateAutoTopUp>>() {
                    @Override
                    public Observable<CreateAutoTopUp> call(MoneyAmountType moneyAmountType) {
                        return mAutoTopUpInfoSubject.filter(FilterNotNull.INSTANCE).take(1)
                                .switchMap(new Func1<AutoTopUpSummary, Observable<CreateAutoTopUp>>() {
                                    @Override
                                    public Observable<CreateAutoTopUp> call(final AutoTopUpSummary autoTopUpSummary) {
                                        // Same as the free-amount branch, but the restrictions are
                                        // picked by the fixed-amount transformer.
                                        return Observable.just(autoTopUpSummary.getPaymentRestrictionList())
                                                .compose(new FixedAmountTransformer(paymentMeanType))
                                                .map(new Func1<AmountRestriction, CreateAutoTopUp>() {
                                                    @Override
                                                    public CreateAutoTopUp call(AmountRestriction amountRestriction) {
                                                        return new CreateAutoTopUp(autoTopUpSummary.getStrategyList(), amountRestriction);
                                                    }
                                                });
                                    }
                                });
                    }
                });

        // Merging is enough because only the branch matching the amount type emits.
        return Observable.merge(createAutoTopUpFreeAmount, createAutoTopUpFixedAmount);
    }

    @NotNull
    @Override
    public Observable<List<AutoTopUpStrategy>> onStrategiesChanged() {
        // Emits the strategy list for each stored summary and skips the null that marks no data.
        return mAutoTopUpInfoSubject.filter(FilterNotNull.INSTANCE)
                .map(new Func1<AutoTopUpSummary, List<AutoTopUpStrategy>>() {
                    @Override
                    public List<AutoTopUpStrategy> call(AutoTopUpSummary autoTopUpSummary) {
                        return autoTopUpSummary.getStrategyList();
                    }
                }).defaultIfEmpty(Collections.<AutoTopUpStrategy>emptyList());
    }

    @Override
    public void invalidateData() {
        // Afterwards getAutoTopUpList lists every line as a LineItem with empty scopes until a new
        // summary is loaded, while the filtering readers emit nothing new.
        mAutoTopUpInfoSubject.onNext(null);
    }
}
