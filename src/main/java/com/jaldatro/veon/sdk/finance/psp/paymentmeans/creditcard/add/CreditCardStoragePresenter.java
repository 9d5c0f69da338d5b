/*
 * Connects a card-storage screen to CreditCardStoreService. The view's storeCreditCard stream is
 * handed to storeCreditCard, and the shared stream of loader states is split into start, failure
 * and four kinds of completed TransactionState, each bound to a view callback. A second source,
 * getPendingState, is bound too, but only its errors and its SilentConfirmation results go on,
 * into the same failure and success callbacks. Unlike the after-payment presenter, it records no
 * outcome outside the view.
 */
package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.psp.model.state.HoldVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.SilentConfirmation;
import com.jaldatro.veon.sdk.finance.psp.model.state.TestPaymentConfirmation;
import com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.TransactionState;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class CreditCardStoragePresenter
{
    private final CreditCardStoreService mCreditCardStoreService;

    @Inject
    public CreditCardStoragePresenter(@NotNull CardStorageServiceFactory cardStorageServiceFactory)
    {
        Preconditions.checkNotNull(cardStorageServiceFactory, "cardStorageServiceFactory");
        // The service is taken from the factory once and reused by every bind call.
        mCreditCardStoreService = Preconditions.checkNotNull(cardStorageServiceFactory.getService(), "creditCardStoreService");
    }

    @NotNull
    public Subscription bind(@NotNull CreditCardStorageView view)
    {
        Preconditions.checkNotNull(view, "view");
        CompositeSubscription subscription = new CompositeSubscription();

        // share lets the start, error and completed subscribers below attach to one upstream
        // subscription rather than each subscribing the service's stream.
        final Observable<State> storeCreditCard = mCreditCardStoreService.storeCreditCard(view.storeCreditCard()).share();

        final Observable<FetchingStart> started = storeCreditCard.ofType(FetchingStart.class);
        final Observable<FetchingError> fetchFailed = storeCreditCard.ofType(FetchingError.class);

        subscription.add(RxUi.bind(started, view.storingStarted()));
        subscription.add(RxUi.bind(fetchFailed, view.storingFailed()));

        final Observable<TransactionState> storageObservable = storeCreditCard
                .ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, TransactionState>()
                {
                    @Override
                    public TransactionState call(FetchingCompleted fetchingCompleted)
                    {
                        // This is a plain cast: content of another type throws ClassCastException
                        // here, while null content passes through and is then dropped by every
                        // ofType filter, since ofType only passes instances of its class.
                        return (TransactionState) fetchingCompleted.getContent();
                    }
                })
                .share();

        final Observable<SilentConfirmation> silentConfirmation = storageObservable.ofType(SilentConfirmation.class);
        subscription.add(RxUi.bind(silentConfirmation, view.storingSuccessful()));

        final Observable<TestPaymentConfirmation> testPaymentConfirmation = storageObservable.ofType(TestPaymentConfirmation.class);
        subscription.add(RxUi.bind(testPaymentConfirmation, view.storingSuccessfulWithTest()));

        final Observable<HoldVerification> holdPaymentVerification = storageObservable.ofType(HoldVerification.class);
        subscription.add(RxUi.bind(holdPaymentVerification, view.needHoldVerification()));

        final Observable<ThreeDSecureVerification> threeDSecureVerification = storageObservable.ofType(ThreeDSecureVerification.class);
        // Completed states of any class other than these four reach no callback.
        subscription.add(RxUi.bind(threeDSecureVerification, view.needThreeDSecureVerification()));

        // pending confirmation state

        final Observable<FetchingError> pendingConfirmationFailed = mCreditCardStoreService.getPendingState().ofType(FetchingError.class);
        subscription.add(RxUi.bind(pendingConfirmationFailed, view.storingFailed()));

        // getPendingState is called again here, and its completed content is cast the same way as
        // on the main stream.
        final Observable<TransactionState> pendingTransactionState = mCreditCardStoreService.getPendingState().ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, TransactionState>()
                {
                    @Override
                    public TransactionState call(FetchingCompleted fetchingCompleted)
                    {
                        return (TransactionState) fetchingCompleted.getContent();
                    }
                }).share();

        // Only SilentConfirmation is taken from the pending stream; test payment, hold and 3-D
        // Secure states arriving there reach no callback, and no FetchingStart from it is bound.
        final Observable<SilentConfirmation> pendingConfirmationSuccessfully = pendingTransactionState.ofType(SilentConfirmation.class);
        subscription.add(RxUi.bind(pendingConfirmationSuccessfully, view.storingSuccessful()));

        // Unsubscribing the returned composite releases the bindings of both the request stream
        // and the pending stream.
        return subscription;
    }
}
