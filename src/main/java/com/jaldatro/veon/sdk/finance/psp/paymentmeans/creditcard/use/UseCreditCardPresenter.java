/*
 * Forwards each valid credit card the view emits into the single-transaction data provider as the
 * chosen payment option. bind wires that one stream and returns a composite subscription;
 * unsubscribing it stops the forwarding.
 */
package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.use;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.psp.model.CreditCard;
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class UseCreditCardPresenter {

    @NotNull
    private final SingleTransactionDataProvider mSingleTransactionDataProvider;

    @Inject
    public UseCreditCardPresenter(
            @NotNull SingleTransactionDataProvider singleTransactionDataProvider) {
        mSingleTransactionDataProvider =
                Preconditions.checkNotNull(singleTransactionDataProvider, "singleTransactionDataProvider");
    }

    /**
     * Each call subscribes anew to the view's stream and returns its own CompositeSubscription,
     * which the caller must unsubscribe to end that binding.
     */
    public Subscription bind(@NotNull UseCreditCardView view) {
        final CompositeSubscription subscription = new CompositeSubscription();

        final Observable<CreditCard> creditCardResult = view.validCreditCardReceived();

        subscription.add(creditCardResult.doOnNext(new Action1<CreditCard>() {
            @Override
            public void call(CreditCard creditCard) {
                mSingleTransactionDataProvider.setPaymentOption(creditCard);
            }
        }).subscribe());

        return subscription;
    }
}
