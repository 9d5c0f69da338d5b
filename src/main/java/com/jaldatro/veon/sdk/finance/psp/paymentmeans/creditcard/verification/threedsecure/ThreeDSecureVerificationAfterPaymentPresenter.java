/*
 * Connects a 3-D Secure verification view to the verification service and records whether saving
 * the card succeeded. Redirect URLs from the view go to processTransaction, and the resulting
 * states are shared and split by type: failures and hold requests go straight to view callbacks,
 * while CompleteTransaction states feed completeTransaction. The completion stream's start and
 * error states drive more callbacks, and its completed content is cast back to a transaction
 * state. That state is split into success and failure callbacks and also written into the
 * single-transaction data provider. Every binding goes into one CompositeSubscription that bind
 * returns, so the caller ends the whole flow by unsubscribing it.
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
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ThreeDSecureVerificationAfterPaymentPresenter {

    @NotNull
    private final ThreeDSecureVerificationService mThreeDSecureVerificationService;
    @NotNull
    private final SingleTransactionDataProvider mSingleTransactionDataProvider;

    @Inject
    public ThreeDSecureVerificationAfterPaymentPresenter(@NotNull ThreeDSecureVerificationService threeDSecureVerificationService, @NotNull SingleTransactionDataProvider singleTransactionDataProvider) {
        // checkNotNull returns its argument, so a null dependency fails here at construction
        // rather than later inside bind.
        mThreeDSecureVerificationService = Preconditions.checkNotNull(threeDSecureVerificationService, "threeDSecureVerificationService");
        mSingleTransactionDataProvider = Preconditions.checkNotNull(singleTransactionDataProvider, "singleTransactionDataProvider");
    }

    @NotNull
    public Subscription bind(@NotNull ThreeDSecureVerificationView view) {
        Preconditions.checkNotNull(view, "view");

        // Each RxUi.bind result and the recording subscription are added here, so one unsubscribe
        // on the returned value tears down every binding together.
        final CompositeSubscription subscription = new CompositeSubscription();

        // share() lets the three ofType filters below reuse one upstream subscription; without it
        // each filter would subscribe separately and processTransaction would run once per filter.
        Observable<TransactionState> stateObservable = mThreeDSecureVerificationService.processTransaction(view.redirectUrls()).share();

        Observable<CardRegistrationFailed> processFailed = stateObservable.ofType(CardRegistrationFailed.class);
        // Failures raised while processing redirects use the same onRegisterFailed callback as
        // failures reported after completion, so the view sees both through one handler.
        subscription.add(RxUi.bind(processFailed, view.onRegisterFailed()));

        Observable<HoldVerification> holdVerification = stateObservable.ofType(HoldVerification.class);
        subscription.add(RxUi.bind(holdVerification, view.onRequireHoldVerification()));

        Observable<CompleteTransaction> processSuccessful = stateObservable.ofType(CompleteTransaction.class);
        // Only CompleteTransaction states reach completeTransaction; the stream is shared because
        // the start, error and completed filters all read it.
        Observable<State> completeObservable = mThreeDSecureVerificationService.completeTransaction(processSuccessful).share();

        Observable<FetchingStart> started = completeObservable.ofType(FetchingStart.class);
        Observable<FetchingError> failed = completeObservable.ofType(FetchingError.class);
        subscription.add(RxUi.bind(started, view.getRegisterStatusStarted()));
        subscription.add(RxUi.bind(failed, view.getStatusFailed()));

        Observable<TransactionState> processObservable = completeObservable.ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, TransactionState>() {
                    @Override
                    public TransactionState call(FetchingCompleted fetchingCompleted) {
                        // The cast assumes every completed fetch carries a TransactionState; any
                        // other content throws ClassCastException inside the stream.
                        return (TransactionState) fetchingCompleted.getContent();
                    }
                }).share();

        // processObservable is shared, so this filter, the failure filter and the recording
        // subscription below all read one mapped stream.
        Observable<CardRegistrationSuccessful> completeSuccessful = processObservable.ofType(CardRegistrationSuccessful.class);
        subscription.add(RxUi.bind(completeSuccessful, view.onRegisterSuccessful()));

        Observable<CardRegistrationFailed> completeFailed = processObservable.ofType(CardRegistrationFailed.class);
        subscription.add(RxUi.bind(completeFailed, view.onRegisterFailed()));

        // This extra subscription stores the outcome in the data provider: success sets the flag
        // true, failure sets it false, and any other state leaves it unchanged.
        subscription.add(processObservable
                .doOnNext(new Action1<TransactionState>() {
                    @Override
                    public void call(TransactionState transactionState) {
                        if (transactionState instanceof CardRegistrationSuccessful) {
                            mSingleTransactionDataProvider.setWasSavePaymentOptionSuccessful(true);
                        } else if (transactionState instanceof CardRegistrationFailed) {
                            mSingleTransactionDataProvider.setWasSavePaymentOptionSuccessful(false);
                        }
                    }
                })
                .subscribe());

        return subscription;
    }
}
