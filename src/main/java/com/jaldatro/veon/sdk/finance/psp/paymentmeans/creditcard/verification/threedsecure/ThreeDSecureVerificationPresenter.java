/*
 * Connects a 3-D Secure verification view to the verification service without recording any
 * outcome. Redirect URLs from the view become transaction states, which are shared and split by
 * type: failures and hold requests go to view callbacks, and CompleteTransaction states feed the
 * completion stream. That stream's start and error states drive the status callbacks, and its
 * completed content is cast to a transaction state and split into success and failure callbacks.
 * All bindings go into one CompositeSubscription that bind returns for the caller to unsubscribe.
 */
package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.psp.model.state.CardRegistrationFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.CardRegistrationSuccessful;
import com.jaldatro.veon.sdk.finance.psp.model.state.CompleteTransaction;
import com.jaldatro.veon.sdk.finance.psp.model.state.HoldVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.TransactionState;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ThreeDSecureVerificationPresenter {

    private final ThreeDSecureVerificationService mThreeDSecureVerificationService;

    @Inject
    public ThreeDSecureVerificationPresenter(@NotNull ThreeDSecureVerificationService threeDSecureVerificationService) {
        mThreeDSecureVerificationService = Preconditions.checkNotNull(threeDSecureVerificationService, "threeDSecureVerificationService");
    }

    @NotNull
    public Subscription bind(@NotNull ThreeDSecureVerificationView view) {
        Preconditions.checkNotNull(view, "view");

        final CompositeSubscription subscription = new CompositeSubscription();

        // share() keeps one processTransaction subscription for the three type filters below
        // instead of starting the service once per filter.
        Observable<TransactionState> stateObservable = mThreeDSecureVerificationService.processTransaction(view.redirectUrls()).share();

        Observable<CardRegistrationFailed> processFailed = stateObservable.ofType(CardRegistrationFailed.class);
        subscription.add(RxUi.bind(processFailed, view.onRegisterFailed()));

        Observable<HoldVerification> holdVerification = stateObservable.ofType(HoldVerification.class);
        subscription.add(RxUi.bind(holdVerification, view.onRequireHoldVerification()));

        Observable<CompleteTransaction> processSuccessful = stateObservable.ofType(CompleteTransaction.class);
        // Only CompleteTransaction states are passed on; the result is shared because the start,
        // error and completed filters each subscribe to it.
        Observable<State> completeObservable = mThreeDSecureVerificationService.completeTransaction(processSuccessful).share();

        Observable<FetchingStart> started = completeObservable.ofType(FetchingStart.class);
        Observable<FetchingError> failed = completeObservable.ofType(FetchingError.class);
        subscription.add(RxUi.bind(started, view.getRegisterStatusStarted()));
        subscription.add(RxUi.bind(failed, view.getStatusFailed()));

        Observable<TransactionState> processObservable = completeObservable.ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, TransactionState>() {
                    @Override
                    public TransactionState call(FetchingCompleted fetchingCompleted) {
                        // The content is assumed to be a TransactionState; other content makes
                        // this cast throw ClassCastException in the stream.
                        return (TransactionState) fetchingCompleted.getContent();
                    }
                }).share();

        Observable<CardRegistrationSuccessful> completeSuccessful = processObservable.ofType(CardRegistrationSuccessful.class);
        subscription.add(RxUi.bind(completeSuccessful, view.onRegisterSuccessful()));

        Observable<CardRegistrationFailed> completeFailed = processObservable.ofType(CardRegistrationFailed.class);
        // Completion failures reuse the same onRegisterFailed callback as the processing failures
        // bound earlier.
        subscription.add(RxUi.bind(completeFailed, view.onRegisterFailed()));

        return subscription;
    }
}
