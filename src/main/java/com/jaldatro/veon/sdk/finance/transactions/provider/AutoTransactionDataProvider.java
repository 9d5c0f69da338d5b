/*
 * Holds the state of the auto top-up form: the strategy, payment option, selected item, amount and
 * amount restriction. Each value lives in its own BehaviorSubject. A setter pushes a new value,
 * and the matching getter exposes the subject read-only, so subscribers get the latest value at
 * once and then every change. deleteData clears only the payment option and the strategy.
 */
package com.jaldatro.veon.sdk.finance.transactions.provider;

import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;
import com.jaldatro.veon.sdk.finance.auto.sheet.BaseAutoTopUpItem;
import com.jaldatro.veon.sdk.finance.models.AmountRestriction;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentOptionProvider;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class AutoTransactionDataProvider implements AmountEntryProvider, PaymentOptionProvider {

    /**
     * Every subject here starts with null, so a new subscriber receives null immediately and must
     * handle it before any setter has run.
     */
    private final BehaviorSubject<AutoTopUpStrategy> mStrategySubject = BehaviorSubject.create((AutoTopUpStrategy) null);
    private final BehaviorSubject<PaymentOption> mPaymentOptionSubject = BehaviorSubject.create((PaymentOption) null);
    private final BehaviorSubject<BaseAutoTopUpItem> mAutoTopUpItemSubject = BehaviorSubject.create((BaseAutoTopUpItem) null);
    private final BehaviorSubject<MoneyAmount> mAmountSubject = BehaviorSubject.create((MoneyAmount) null);
    private final BehaviorSubject<AmountRestriction> mAmountRestrictionSubject = BehaviorSubject.create((AmountRestriction) null);

    @Override
    public Observable<MoneyAmount> getAmount() {
        return mAmountSubject.asObservable();
    }

    @Override
    public void setAmount(MoneyAmount amount) {
        mAmountSubject.onNext(amount);
    }

    @Override
    public Observable<PaymentOption> getPaymentOption() {
        return mPaymentOptionSubject.asObservable();
    }

    @Override
    public void setPaymentOption(PaymentOption paymentOption) {
        mPaymentOptionSubject.onNext(paymentOption);
    }

    public Observable<AmountRestriction> getAmountRestriction() {
        return mAmountRestrictionSubject.asObservable();
    }

    public void setAmountRestriction(AmountRestriction amountRestriction) {
        mAmountRestrictionSubject.onNext(amountRestriction);
    }

    @NotNull
    public Observable<AutoTopUpStrategy> getStrategy() {
        return mStrategySubject.asObservable();
    }

    public void setStrategy(AutoTopUpStrategy autoTopUpStrategy) {
        mStrategySubject.onNext(autoTopUpStrategy);
    }

    @NotNull
    public Observable<BaseAutoTopUpItem> getAutoTopUpItem() {
        return mAutoTopUpItemSubject.asObservable();
    }

    /**
     * Pushes the selected item; getAutoTopUpItem then emits it to current and future subscribers.
     */
    public void setAutoTopUpItemSubject(BaseAutoTopUpItem autoTopUpItem) {
        mAutoTopUpItemSubject.onNext(autoTopUpItem);
    }

    /**
     * Resets only the payment option and the strategy to null. The amount, restriction and
     * selected item keep their last values.
     */
    public void deleteData() {
        mPaymentOptionSubject.onNext(null);
        mStrategySubject.onNext(null);
    }

}
