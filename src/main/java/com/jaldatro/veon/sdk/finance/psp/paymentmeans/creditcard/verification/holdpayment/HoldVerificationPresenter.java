/*
 * Binds a hold-verification screen: the amount stream from the view goes to the verification
 * service, and the resulting State stream is split by type into start, error and completed
 * branches, each delivered to the matching view callback. Completed states are unwrapped to a
 * TransactionState and split again into success and retry. Nothing outside the view is updated,
 * and the returned subscription must be unsubscribed to stop all branches.
 */
package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.holdpayment;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.psp.model.state.TransactionState;
import com.jaldatro.veon.sdk.finance.psp.model.state.VerificationRetry;
import com.jaldatro.veon.sdk.finance.psp.model.state.VerificationSuccessful;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class HoldVerificationPresenter {

    private final HoldVerificationService mHoldVerificationService;

    @Inject
    public HoldVerificationPresenter(@NotNull HoldVerificationService holdVerificationService) {
        mHoldVerificationService =
                Preconditions.checkNotNull(holdVerificationService, "holdVerificationService");
    }

    @NotNull
    public Subscription bind(@NotNull HoldVerificationView view) {
        Preconditions.checkNotNull(view, "view");

        final CompositeSubscription subscription = new CompositeSubscription();

        // share lets the start, error and completed branches use one upstream subscription rather
        // than each running the service's stream separately.
        final Observable<State> stateObservable =
                mHoldVerificationService.verifyAmount(view.verifyAmount()).share();

        final Observable<FetchingStart> started = stateObservable.ofType(FetchingStart.class);
        final Observable<FetchingError> failed = stateObservable.ofType(FetchingError.class);

        subscription.add(RxUi.bind(started, view.verificationStarted()));
        subscription.add(RxUi.bind(failed, view.verificationFailed()));

        // Assumes each completed state's content is a TransactionState; other content throws
        // ClassCastException. share again serves the success and retry branches from one mapping.
        final Observable<TransactionState> verificationObservable = stateObservable
                .ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, TransactionState>() {
                    @Override
                    public TransactionState call(FetchingCompleted fetchingCompleted) {
                        return (TransactionState) fetchingCompleted.getContent();
                    }
                })
                .share();

        final Observable<VerificationSuccessful> verificationSuccessful =
                verificationObservable.ofType(VerificationSuccessful.class);

        subscription.add(RxUi.bind(verificationSuccessful, view.verificationSuccessful()));

        // TransactionState values that are neither success nor retry pass neither filter and are
        // dropped without reaching the view.
        final Observable<VerificationRetry> verificationRetry =
                verificationObservable.ofType(VerificationRetry.class);

        subscription.add(RxUi.bind(verificationRetry, view.verificationRetry()));

        return subscription;
    }
}
