/*
 * Connects a PayPal view to the PayPal service. Pairs from the view drive completeTransaction,
 * whose loading states are split by type and sent to the view, and a PaymentSuccessful is also
 * stored in the transaction data provider. Each bind builds a new chain and returns one composite
 * that holds all its subscriptions.
 */
package com.jaldatro.veon.sdk.finance.psp.transaction.paypal;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentSuccessful;
import com.jaldatro.veon.sdk.finance.psp.model.state.TransactionState;
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class PayPalPresenter {

    private final PayPalService mService;

    @NotNull
    private final SingleTransactionDataProvider mSingleTransactionDataProvider;

    @Inject
    public PayPalPresenter(@NotNull PayPalServiceFactory transactionServiceFactory, @NotNull SingleTransactionDataProvider singleTransactionDataProvider) {
        Preconditions.checkNotNull(transactionServiceFactory, "transactionServiceFactory");
        // Called once here, so every bind on this presenter uses the same service.
        mService = Preconditions.checkNotNull(transactionServiceFactory.getService(), "transactionService");
        mSingleTransactionDataProvider = Preconditions.checkNotNull(singleTransactionDataProvider, "singleTransactionDataProvider");
    }

    @NotNull
    public Subscription bind(@NotNull final PayPalView view) {

        Preconditions.checkNotNull(view, "view");

        final CompositeSubscription subscription = new CompositeSubscription();

        // share() lets the branches below subscribe to one upstream, so the view's pairs reach
        // completeTransaction once per bind, not once per branch. Items emitted during
        // subscription reach only the branches already attached, so the binding order matters.
        final Observable<State> processTransactionState = mService
                .completeTransaction(view.processTransaction())
                .share();

        subscription.add(RxUi.bind(processTransactionState.ofType(FetchingStart.class), view.processPaymentStatusStarted()));

        subscription.add(RxUi.bind(processTransactionState.ofType(FetchingError.class), view.processPaymentStatusFailed()));

        final Observable<TransactionState> completeTransactionState = processTransactionState
                .ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, TransactionState>() {
                    @Override
                    public TransactionState call(FetchingCompleted fetchingCompleted) {
                        // Content that is not a TransactionState counts as a failed payment, and
                        // null is included because instanceof is false for null. For example, a
                        // FetchingCompleted holding a String reaches onPaymentFailed.
                        return fetchingCompleted.getContent() instanceof TransactionState ? (TransactionState) fetchingCompleted.getContent() : new PaymentFailed();
                    }
                })
                .share();

        // This separate subscription, added before the view's success binding, stores the success
        // in the provider even if the view's function ignores its stream.
        subscription.add(completeTransactionState.ofType(PaymentSuccessful.class)
                .doOnNext(new Action1<PaymentSuccessful>() {
                    @Override
                    public void call(PaymentSuccessful paymentSuccessful) {
                        mSingleTransactionDataProvider.setPaymentSuccessful(paymentSuccessful);
                    }
                })
                .subscribe());

        subscription.add(RxUi.bind(completeTransactionState.ofType(PaymentSuccessful.class), view.onPaymentSuccessful()));

        subscription.add(RxUi.bind(completeTransactionState.ofType(PaymentFailed.class), view.onPaymentFailed()));

        // Unsubscribing this composite ends every branch, and share() then drops its upstream
        // service subscription.
        return subscription;

    }
}
