/*
 * Holds the state of the single top-up flow and serves it through the four provider contracts plus
 * extra getters and setters. Each value lives in a BehaviorSubject, so subscribers get the latest
 * value at once and then every change. Most subjects start with null. The payment result starts
 * empty and its getter filters out nulls, and the save-success flag starts as false. deleteData
 * returns an action so the reset can run as a step in an Rx chain. Invoking that action clears the
 * per-payment values, while the receiver, amount and restriction survive.
 */
package com.jaldatro.veon.sdk.finance.transactions.provider;

import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.veon.sdk.finance.models.AmountRestriction;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentOptionProvider;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentSuccessful;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class SingleTransactionDataProvider implements
        PaymentOptionProvider,
        AmountEntryProvider,
        ChallengeProvider,
        ReceiverProvider {

    private final BehaviorSubject<PaymentOption> mPaymentOptionSubject = BehaviorSubject.create((PaymentOption) null);
    private final BehaviorSubject<String> mReceiverSubject = BehaviorSubject.create((String) null);
    private final BehaviorSubject<String> mChallengeSubject = BehaviorSubject.create((String) null);
    /**
     * Created without a seed, so subscribers receive nothing until a result is set.
     */
    private final BehaviorSubject<PaymentSuccessful> mPaymentSuccessfulSubject = BehaviorSubject.create();
    /**
     * Starts as false rather than null, and the reset action returns it to false.
     */
    private final BehaviorSubject<Boolean> mWasSavePaymentOptionSuccessfulSubject = BehaviorSubject.create(false);
    /**
     * Starts as null, meaning the checkbox is not yet known. After the reset action it becomes
     * false, not null again.
     */
    private final BehaviorSubject<Boolean> mIsSavePaymentOptionChecked = BehaviorSubject.create((Boolean) null);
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

    public Observable<PaymentSuccessful> getPaymentSuccessful() {
        // Nulls are filtered out, so after the reset action pushes null, late subscribers see no
        // stale result; instead they wait for the next real one.
        return mPaymentSuccessfulSubject.filter(new FilterNotNull<PaymentSuccessful>());
    }

    public void setPaymentSuccessful(PaymentSuccessful paymentSuccessful) {
        mPaymentSuccessfulSubject.onNext(paymentSuccessful);
    }

    public Observable<AmountRestriction> getAmountRestriction() {
        return mAmountRestrictionSubject.asObservable();
    }

    public void setAmountRestriction(AmountRestriction amountRestriction) {
        mAmountRestrictionSubject.onNext(amountRestriction);
    }

    public Observable<Boolean> getWasSavePaymentOptionSuccessful() {
        return mWasSavePaymentOptionSuccessfulSubject.asObservable();
    }

    public void setWasSavePaymentOptionSuccessful(Boolean wasSavePaymentOptionSuccessful) {
        mWasSavePaymentOptionSuccessfulSubject.onNext(wasSavePaymentOptionSuccessful);
    }

    public Observable<Boolean> getIsSavePaymentOptionChecked() {
        return mIsSavePaymentOptionChecked.asObservable();
    }

    /**
     * The primitive argument is boxed, so this setter can never push null.
     */
    public void setIsSavePaymentOptionChecked(boolean isSavePaymentOptionChecked) {
        mIsSavePaymentOptionChecked.onNext(isSavePaymentOptionChecked);
    }

    /**
     * Calling deleteData changes nothing by itself; only invoking the returned action resets
     * state. It clears the payment option, payment result, save-success flag, checkbox and
     * challenge, leaving the receiver, amount and amount restriction untouched.
     */
    public Action1<Void> deleteData() {
        return new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mPaymentOptionSubject.onNext(null);
                mPaymentSuccessfulSubject.onNext(null);
                mWasSavePaymentOptionSuccessfulSubject.onNext(false);
                mIsSavePaymentOptionChecked.onNext(false);
                mChallengeSubject.onNext(null);
            }
        };
    }

    @Override
    public Observable<String> getChallenge() {
        return mChallengeSubject.asObservable();
    }

    @Override
    public void setChallenge(String challenge) {
        mChallengeSubject.onNext(challenge);
    }

    @Override
    public Observable<String> getReceiver() {
        return mReceiverSubject.asObservable();
    }

    @Override
    public void setReceiver(String receiver) {
        mReceiverSubject.onNext(receiver);
    }
}
