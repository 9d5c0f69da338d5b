/*
 * Turns each emitted list of payment restrictions into an AmountRestriction holding the free-range
 * amount for the payment mean set at construction. It keeps restrictions of that mean, flattens
 * their amounts, takes the first non-null FREE_AMOUNT one and wraps it; lists without one emit
 * nothing. A newer list replaces processing of the previous one because the outer operator is
 * switchMap.
 */
package com.jaldatro.veon.sdk.finance.models;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Func1;

public final class FreeAmountTransformer implements Observable.Transformer<List<PaymentRestriction>, AmountRestriction> {

    @NotNull
    private final PaymentMeanType mPaymentMeanType;

    public FreeAmountTransformer(@NotNull final PaymentMeanType paymentMeanType) {
        mPaymentMeanType = Preconditions.checkNotNull(paymentMeanType, "paymentMeanType");
    }

    @Override
    public Observable<AmountRestriction> call(final Observable<List<PaymentRestriction>> paymentRestrictionObservable) {
        return paymentRestrictionObservable.switchMap(new Func1<List<PaymentRestriction>, Observable<AmountRestriction>>() {
            @Override
            public Observable<AmountRestriction> call(final List<PaymentRestriction> paymentRestrictions) {
                return Observable
                        .from(paymentRestrictions)
                        .filter(new Func1<PaymentRestriction, Boolean>() {
                            @Override
                            public Boolean call(final PaymentRestriction paymentRestriction) {
                                // Only restrictions for the configured payment mean pass; enum
                                // identity comparison suffices.
                                return paymentRestriction.getType() == mPaymentMeanType;
                            }
                        })
                        .switchMap(new Func1<PaymentRestriction, Observable<MoneyAmountRestriction>>() {
                            @Override
                            public Observable<MoneyAmountRestriction> call(final PaymentRestriction paymentRestriction) {
                                // Each matching restriction contributes all its amounts, free and
                                // fixed alike; the next filter picks the free ones.
                                return Observable.from(paymentRestriction.getAmounts());
                            }
                        })
                        .filter(new Func1<MoneyAmountRestriction, Boolean>() {
                            @Override
                            public Boolean call(final MoneyAmountRestriction moneyAmountRestriction) {
                                // Nulls appear in amounts when the deserializer meets a type it
                                // cannot build, so they are dropped before the type check.
                                return moneyAmountRestriction != null
                                        && moneyAmountRestriction.getType() == MoneyAmountType.FREE_AMOUNT;
                            }
                        })
                        .map(new Func1<MoneyAmountRestriction, FreeMoneyAmountRestriction>() {
                            @Override
                            public FreeMoneyAmountRestriction call(final MoneyAmountRestriction moneyAmountRestriction) {
                                // The cast relies on FREE_AMOUNT entries being
                                // FreeMoneyAmountRestriction instances, as
                                // MoneyAmountRestrictionDeserializer builds them.
                                return Objects.uncheckedCast(moneyAmountRestriction);
                            }
                        })
                        // Only the first free amount is used; none yields an empty result
                        .take(1)
                        .defaultIfEmpty(null)
                        .filter(new FilterNotNull<FreeMoneyAmountRestriction>())
                        .map(new Func1<FreeMoneyAmountRestriction, AmountRestriction>() {
                            @Override
                            public AmountRestriction call(final FreeMoneyAmountRestriction fixedMoneyAmountRestrictions) {
                                // Example: PAYPAL amounts [fixed A, free B (min 5, max 50), free
                                // C] with a PAYPAL transformer yield AmountRestriction(B); C is
                                // dropped by take(1).
                                return new AmountRestriction(fixedMoneyAmountRestrictions);
                            }
                        });
            }
        });
    }

}
