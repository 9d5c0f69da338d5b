/*
 * Confirms a card by sending each hold amount the user enters to the Mtopup API and turning the
 * reply into loading states. verifyAmount switches to a fresh confirmation request for every
 * emitted sum and runs it on the injected IO scheduler. It rewrites a completed reply's result
 * code into a VerificationSuccessful or VerificationRetry completion, or into a FetchingError. The
 * outer stream is shared, so all subscribers observe one request per sum instead of triggering
 * their own.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.verification;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.finance.psp.model.state.VerificationRetry;
import com.jaldatro.veon.sdk.finance.psp.model.state.VerificationSuccessful;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.holdpayment.HoldVerificationService;
import com.jaldatro.veon.sdk.finance.psp.russia.MtopupConstants;
import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model.ConfirmRegistrationRequest;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model.ConfirmRegistrationStatusResponse;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

public class HoldVerificationServiceImpl implements HoldVerificationService {

    @NotNull
    private final MtopupApi mMtopupApi;

    @NotNull
    private final Scheduler mIoScheduler;

    /**
     * Both dependencies are null-checked here, so a bad injection fails at construction rather
     * than on the first verification.
     */
    @Inject
    public HoldVerificationServiceImpl(
            @Named("scheduler_io") @NotNull final Scheduler ioScheduler,
            @NotNull final MtopupApi mtopupApi) {
        mMtopupApi = Preconditions.checkNotNull(mtopupApi, "mtopupApi");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");
    }

    @NotNull
    @Override
    public Observable<State> verifyAmount(@NotNull Observable<CharSequence> sumToConfirmObservable) {
        // switchMap unsubscribes from the reply of an earlier sum once a newer one arrives, so
        // only the latest entered amount can produce states.
        return sumToConfirmObservable
                .switchMap(new Func1<CharSequence, Observable<State>>() {
                    @Override
                    public Observable<State> call(final CharSequence sumToConfirm) {

                        // The sum is sent in its toString() form, so every emitted item must be
                        // non-null. subscribeOn at the end of this chain moves the request onto
                        // the IO scheduler.
                        return mMtopupApi.confirmRegistration(new ConfirmRegistrationRequest(sumToConfirm.toString()))
                                .compose(new RxStatefulLoadingTransformer<ConfirmRegistrationStatusResponse>())
                                .map(new Func1<State, State>() {
                                    @Override
                                    public State call(final State state) {
                                        // Only completed states carrying a
                                        // ConfirmRegistrationStatusResponse are rewritten. Loading
                                        // states, error states and other completions pass through
                                        // unchanged, and so does a completion whose response is
                                        // null.
                                        if (state instanceof FetchingCompleted) {
                                            FetchingCompleted nextState = (FetchingCompleted) state;
                                            if (!(nextState.getContent() instanceof ConfirmRegistrationStatusResponse)) {
                                                return state;
                                            }

                                            final ConfirmRegistrationStatusResponse response = (ConfirmRegistrationStatusResponse) nextState.getContent();

                                            if (response != null) {
                                                switch (response.getResultCode()) {
                                                    case MtopupConstants.STATUS_SUCCESSFUL:
                                                        return new FetchingCompleted<>(new VerificationSuccessful());
                                                    // Unlike the two cases below, a wrong amount ends in
                                                    // a completed VerificationRetry state rather than a
                                                    // FetchingError.
                                                    case MtopupConstants.VERIFICATION_FAILED_TRY_AGAIN:
                                                        return new FetchingCompleted<>(new VerificationRetry());
                                                    // Running out of attempts and any unrecognised code
                                                    // both become FetchingError states wrapping an
                                                    // Exception; they are delivered as items, not
                                                    // through onError.
                                                    case MtopupConstants.VERIFICATION_MAX_ATTEMPT_REACHED:
                                                        return new FetchingError(new Exception("Max attempts reached"));
                                                    default:
                                                        return new FetchingError(new Exception("Unknown status code"));
                                                }
                                            }
                                        }

                                        return state;
                                    }
                                })
                                .subscribeOn(mIoScheduler);
                    }
                })
                .share();
    }
}
