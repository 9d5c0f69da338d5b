/*
 * Binds a hold-verification screen used after a payment: the amount stream from the view goes to
 * the verification service, whose State stream is split by type into start, error and completed
 * branches, each pushed to the matching view callback. Completed states carry a TransactionState
 * that is split again into success and retry. Besides the view updates, an error records in the
 * single-transaction provider that saving the payment option failed, and a success records that it
 * succeeded. The returned subscription owns every branch, so unsubscribing it stops both the view
 * updates and the provider writes.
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
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class HoldVerificationAfterPaymentPresenter {

    @NotNull
    private final HoldVerificationService mHoldVerificationService;

    @NotNull
    private final SingleTransactionDataProvider mSingleTransactionDataProvider;

    @Inject
    public HoldVerificationAfterPaymentPresenter(@NotNull HoldVerificationService holdVerificationService,
                                                 @NotNull SingleTransactionDataProvider singleTransactionDataProvider) {
        mHoldVerificationService =
                Preconditions.checkNotNull(holdVerificationService, "holdVerificationService");
        mSingleTransactionDataProvider =
                Preconditions.checkNotNull(singleTransactionDataProvider, "singleTransactionDataProvider");
    }

    @NotNull
    public Subscription bind(@NotNull HoldVerificationView view) {
        Preconditions.checkNotNull(view, "view");

        final CompositeSubscription subscription = new CompositeSubscription();

        // share makes one upstream subscription feed every ofType branch below; without it each
        // branch would subscribe to the service's stream on its own and could run verification
        // once per branch.
        final Observable<State> stateObservable =
                mHoldVerificationService.verifyAmount(view.verifyAmount()).share();

        final Observable<FetchingStart> started = stateObservable.ofType(FetchingStart.class);
        final Observable<FetchingError> failed = stateObservable.ofType(FetchingError.class);

        subscription.add(RxUi.bind(started, view.verificationStarted()));
        subscription.add(RxUi.bind(failed, view.verificationFailed()));

        // The cast requires every completed state's content to be a TransactionState; any other
        // content throws ClassCastException inside the stream. The second share lets the success
        // and retry branches, and the flag update, use one mapping subscription.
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

        // The flag is written from separate subscriptions to the same shared streams, so the view
        // and the provider see the same event; later events overwrite it, e.g. an error followed
        // by a success leaves the flag true.
        subscription.add(failed.doOnNext(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                mSingleTransactionDataProvider.setWasSavePaymentOptionSuccessful(false);
            }
        }).subscribe());
        subscription.add(verificationSuccessful.doOnNext(new Action1<VerificationSuccessful>() {
            @Override
            public void call(VerificationSuccessful verificationSuccessful) {
                mSingleTransactionDataProvider.setWasSavePaymentOptionSuccessful(true);
            }
        }).subscribe());


        // Retry states only reach the view; the provider's flag keeps whatever the last error or
        // success set.
        final Observable<VerificationRetry> verificationRetry =
                verificationObservable.ofType(VerificationRetry.class);

        subscription.add(RxUi.bind(verificationRetry, view.verificationRetry()));

        return subscription;
    }
}
