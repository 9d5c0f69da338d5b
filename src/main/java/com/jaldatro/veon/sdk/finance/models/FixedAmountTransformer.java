/*
 * Turns each emitted list of payment restrictions into one AmountRestriction listing the fixed
 * amounts offered for the payment mean chosen at construction. For each list it keeps restrictions
 * of that mean, flattens their amounts, keeps the FIXED_AMOUNT ones, gathers them into a list and
 * wraps it. A list with no matching fixed amount produces no emission for that list rather than an
 * empty restriction.
 */
package com.jaldatro.veon.sdk.finance.models;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotEmptyList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Func1;

/**
 * Transforms {@link PaymentRestriction} list in {@link AmountRestriction} from {@link MoneyAmountType#FIXED_AMOUNT}
 */
public final class FixedAmountTransformer implements Observable.Transformer<List<PaymentRestriction>, AmountRestriction> {

    @NotNull
    private final PaymentMeanType mPaymentMeanType;

    public FixedAmountTransformer(@NotNull final PaymentMeanType paymentMeanType) {
        mPaymentMeanType = Preconditions.checkNotNull(paymentMeanType, "paymentMeanType");
    }

    @Override
    public Observable<AmountRestriction> call(final Observable<List<PaymentRestriction>> paymentRestrictionsObservable) {
        // flatMap keeps the result for every incoming list, unlike the switchMap in
        // FreeAmountTransformer, which drops work for an earlier list once a newer one arrives.
        return paymentRestrictionsObservable.flatMap(new Func1<List<PaymentRestriction>, Observable<AmountRestriction>>() {
            @Override
            public Observable<AmountRestriction> call(final List<PaymentRestriction> paymentRestrictions) {
                return Observable
                        .from(paymentRestrictions)
                        .filter(new Func1<PaymentRestriction, Boolean>() {
                            @Override
                            public Boolean call(final PaymentRestriction paymentRestriction) {
                                // Identity comparison is enough because PaymentMeanType is an
                                // enum.
                                return paymentRestriction.getType() == mPaymentMeanType;
                            }
                        })
                        .switchMap(new Func1<PaymentRestriction, Observable<MoneyAmountRestriction>>() {
                            @Override
                            public Observable<MoneyAmountRestriction> call(final PaymentRestriction paymentRestriction) {
                                return Observable.from(paymentRestriction.getAmounts());
                            }
                        })
                        .filter(new Func1<MoneyAmountRestriction, Boolean>() {
                            @Override
                            public Boolean call(final MoneyAmountRestriction moneyAmountRestriction) {
                                // Null entries are skipped, which covers the null the deserializer
                                // returns for unsupported types.
                                return moneyAmountRestriction != null
                                        && moneyAmountRestriction.getType() == MoneyAmountType.FIXED_AMOUNT;
                            }
                        })
                        .map(new Func1<MoneyAmountRestriction, FixedMoneyAmountRestriction>() {
                            @Override
                            public FixedMoneyAmountRestriction call(final MoneyAmountRestriction moneyAmountRestriction) {
                                // The cast relies on FIXED_AMOUNT entries being
                                // FixedMoneyAmountRestriction instances, as
                                // MoneyAmountRestrictionDeserializer builds them.
                                return Objects.uncheckedCast(moneyAmountRestriction);
                            }
                        })
                        .toList()
                        .filter(new FilterNotEmptyList<FixedMoneyAmountRestriction>())
                        .map(new Func1<List<FixedMoneyAmountRestriction>, AmountRestriction>() {
                            @Override
                            public AmountRestriction call(final List<FixedMoneyAmountRestriction> fixedMoneyAmountRestrictions) {
                                // Example: PAYMENT_CARD with amounts [fixed A, free B, fixed C]
                                // and PAYPAL with [fixed D], given a PAYMENT_CARD transformer,
                                // yields AmountRestriction([A, C]) once the per-list stream
                                // completes for toList.
                                return new AmountRestriction(fixedMoneyAmountRestrictions);
                            }
                        });
            }
        });
    }

}
