/*
 * Runs verification in two service stages. Redirect URLs from the view go to processTransaction,
 * and only its CompleteTransaction states are fed to completeTransaction, whose loading states
 * reach the view. A failure from either stage goes to the view's onPaymentFailed, while a
 * PaymentSuccessful is both stored in the shared provider and shown. Each bind builds a new chain
 * and returns one composite that holds all its subscriptions.
 */
package com.jaldatro.veon.sdk.finance.psp.transaction.threedsecure;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.psp.model.state.CompleteTransaction;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentSuccessful;
import com.jaldatro.veon.sdk.finance.psp.model.state.TransactionState;
import com.jaldatro.veon.sdk.finance.psp.transaction.PartnerTransactionService;
import com.jaldatro.veon.sdk.finance.psp.transaction.TransactionServiceFactory;
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ThreeDSecureVerificationPresenter {

    private final PartnerTransactionService mService;

    private final SingleTransactionDataProvider mSingleTransactionDataProvider;

    @Inject
    public ThreeDSecureVerificationPresenter(@NotNull TransactionServiceFactory transactionServiceFactory,
                                             SingleTransactionDataProvider singleTransactionDataProvider) {

        Preconditions.checkNotNull(transactionServiceFactory, "transactionServiceFactory");

        // Fetched once, so all binds of this presenter share one service.
        mService = Preconditions.checkNotNull(transactionServiceFactory.getService(), "transactionService");

        mSingleTransactionDataProvider = Preconditions.checkNotNull(singleTransactionDataProvider, "singleTransactionDataProvider");

    }

    @NotNull
    public Subscription bind(@NotNull final ThreeDSecureVerificationView view) {

        Preconditions.checkNotNull(view, "view");

        final CompositeSubscription subscription = new CompositeSubscription();

        // Shared because two branches read it, the PaymentFailed binding and the
        // CompleteTransaction feed, so each redirect URL reaches processTransaction once per bind,
        // not once per branch.
        final Observable<TransactionState> processTransactionState = mService
                .processTransaction(view.redirectUrls())
                .share();

        // onPaymentFailed is bound twice, here for first-stage failures and again at the end for
        // completion failures, so the view's function is called twice per bind.
        subscription.add(RxUi.bind(processTransactionState.ofType(PaymentFailed.class), view.onPaymentFailed()));

        // Only CompleteTransaction states advance to the second stage. Any other first-stage state
        // type reaches neither the view nor the provider.
        final Observable<State> doCompleteTransactionState = mService.completeTransaction(
                        processTransactionState.ofType(CompleteTransaction.class)
                )
                .share();

        subscription.add(RxUi.bind(doCompleteTransactionState.ofType(FetchingStart.class), view.getPaymentStatusStarted()));

        subscription.add(RxUi.bind(doCompleteTransactionState.ofType(FetchingError.class), view.getPaymentStatusFailed()));

        final Observable<TransactionState> completeTransactionCompletedState = doCompleteTransactionState
                .ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, TransactionState>() {
                    @Override
                    public TransactionState call(FetchingCompleted fetchingCompleted) {
                        // PayPalPresenter maps non-TransactionState content to PaymentFailed, but
                        // this map passes the content through checkNotNull and uncheckedCast with
                        // no instanceof test. It therefore relies on the service to put a
                        // TransactionState in every FetchingCompleted.
                        return Objects.uncheckedCast(
                                        Preconditions.checkNotNull(fetchingCompleted.getContent(),
                                                "completeTransactionCompletedState: fetchingCompleted.getContent()")
                        );
                    }
                })
                .share();

        // Shared so that the provider store and the view's success binding use one filtered
        // stream.
        final Observable<PaymentSuccessful> completeTransactionCompletedStateSuccessful = completeTransactionCompletedState
                .ofType(PaymentSuccessful.class)
                .share();

        // This separate subscription is added before the view binding, so the provider is updated
        // even if the view's function ignores its stream.
        subscription.add(completeTransactionCompletedStateSuccessful
                .doOnNext(new Action1<PaymentSuccessful>() {
                    @Override
                    public void call(PaymentSuccessful paymentSuccessful) {
                        mSingleTransactionDataProvider.setPaymentSuccessful(paymentSuccessful);
                    }
                })
                .subscribe());

        subscription.add(RxUi.bind(completeTransactionCompletedStateSuccessful, view.onPaymentSuccessful()));

        subscription.add(RxUi.bind(completeTransactionCompletedState.ofType(PaymentFailed.class), view.onPaymentFailed()));

        // Unsubscribing this composite ends every branch and, through the share() operators, the
        // service subscriptions.
        return subscription;

    }
}
