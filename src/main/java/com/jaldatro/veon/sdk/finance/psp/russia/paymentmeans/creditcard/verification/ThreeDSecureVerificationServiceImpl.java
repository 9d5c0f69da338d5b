/*
 * Drives the 3-D Secure step of card registration as two reactive pipelines. processTransaction
 * watches redirect URLs, keeps those containing the expected deep-link address, and turns the
 * status and identifier in each into a TransactionState. completeTransaction takes
 * CompleteTransaction values and polls the Mtopup API for the registration state every
 * RETRY_DURATION seconds. Polling stops once the result code passes CARD_REG_RETRY_MIN_VALUE or a
 * FetchingError appears, and the caller gets one start state and one outcome. Both returned
 * streams are replayed, auto-connected and subscribed on the injected IO scheduler.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.verification;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.finance.psp.model.state.CardRegistrationFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.CardRegistrationSuccessful;
import com.jaldatro.veon.sdk.finance.psp.model.state.CompleteTransaction;
import com.jaldatro.veon.sdk.finance.psp.model.state.HoldVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.TransactionState;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure.ThreeDSecureVerificationService;
import com.jaldatro.veon.sdk.finance.psp.russia.MtopupConstants;
import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model.PaymentIdRequest;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model.RegisterStatusResponse;
import com.jaldatro.veon.sdk.finance.psp.russia.utils.MtopupUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

public class ThreeDSecureVerificationServiceImpl implements ThreeDSecureVerificationService {

    @NotNull
    private final MtopupApi mMtopupApi;

    @NotNull
    private final Scheduler mIoScheduler;


    /**
     * Both dependencies are checked for null, so a broken injection fails at construction.
     */
    @Inject
    public ThreeDSecureVerificationServiceImpl(
            @Named("scheduler_io") @NotNull final Scheduler ioScheduler,
            @NotNull final MtopupApi mtopupApi) {
        mMtopupApi = Preconditions.checkNotNull(mtopupApi, "MtopupApi");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");

    }

    /**
     * The returned stream replays every state to late subscribers. autoConnect connects it on the
     * first subscriber and keeps it connected after subscribers leave, and subscribeOn places that
     * subscription on the IO scheduler.
     */
    @NotNull
    @Override
    public Observable<TransactionState> processTransaction(@NotNull final Observable<CharSequence> redirectUrls) {

        return redirectUrls.filter(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(final CharSequence charSequence) {
                // Matching is by substring, so the address may appear anywhere in the URL.
                // Non-matching URLs are dropped without emitting anything.
                return charSequence.toString().contains("https://card_verified.operator.example/mtopup/android_deeplink?");
            }
        })
                .switchMap(new Func1<CharSequence, Observable<? extends TransactionState>>() {
                    @Override
                    public Observable<? extends TransactionState> call(final CharSequence charSequence) {
                        // A URL without a status, or with any status other than success or hold,
                        // yields CardRegistrationFailed.
                        final CharSequence status = MtopupUtils.getStatus(charSequence);

                        if (status != null) {
                            switch (status.toString()) {
                                case "success":
                                    // Even a success status becomes CardRegistrationFailed when
                                    // the URL carries no identifier, because CompleteTransaction
                                    // needs the id.
                                    final CharSequence id = MtopupUtils.getID(charSequence);

                                    if (id != null) {
                                        // The cast makes Observable.just infer TransactionState,
                                        // which matches the other branches.
                                        return Observable.just((TransactionState) new CompleteTransaction(id));
                                    }

                                    return Observable.just(new CardRegistrationFailed());
                                case "hold":
                                    // Hold moves on to amount verification, passing along the
                                    // count that MtopupUtils.getMaxCount reads from the URL.
                                    return Observable.just((TransactionState) new HoldVerification(MtopupUtils.getMaxCount(charSequence)));
                                default:
                                    return Observable.just(new CardRegistrationFailed());
                            }
                        } else {
                            return Observable.just(new CardRegistrationFailed());
                        }
                    }
                })
                .replay()
                .autoConnect()
                .subscribeOn(mIoScheduler);
    }

    @NotNull
    @Override
    public Observable<State> completeTransaction(
            @NotNull final Observable<CompleteTransaction> transaction) {

        // switchMap abandons the polling loop of an earlier transaction when a new
        // CompleteTransaction arrives.
        return transaction.switchMap(new Func1<CompleteTransaction, Observable<State>>() {

            @Override
            public Observable<State> call(final CompleteTransaction transactionID) {

                // The flag is created per transaction inside switchMap, so each polling loop lets
                // through its own first FetchingStart.
                final AtomicBoolean startWasSent = new AtomicBoolean();

                // The id is sent in string form, so transactionID and its id must be non-null or
                // the call throws.
                return mMtopupApi.getRegisterCreditCardState(new PaymentIdRequest(transactionID.getId().toString()))
                        .compose(new RxStatefulLoadingTransformer<RegisterStatusResponse>())
                        .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                            @Override
                            public Observable<?> call(final Observable<? extends Void> observable) {
                                // Each time the request chain completes, it is resubscribed after
                                // RETRY_DURATION seconds. This turns a single request into
                                // periodic polling.
                                return observable.delay(MtopupConstants.RETRY_DURATION, TimeUnit.SECONDS);
                            }
                        })
                        .takeUntil(new Func1<State, Boolean>() {
                            @Override
                            public Boolean call(final State state) {
                                // takeUntil emits the terminal state itself and then unsubscribes,
                                // which also stops repeatWhen from scheduling further polls.
                                return isStatusComplete(state) || state instanceof FetchingError;
                            }
                        })
                        .filter(new Func1<State, Boolean>() {
                            @Override
                            public Boolean call(final State state) {

                                // Starts after the first are dropped, along with non-terminal
                                // completions. For example, if the first two polls return codes at
                                // or below CARD_REG_RETRY_MIN_VALUE and the third returns a code
                                // above it, subscribers see one FetchingStart followed by the
                                // third poll's outcome.
                                if (state instanceof FetchingStart) {
                                    return !startWasSent.getAndSet(true);
                                }

                                return isStatusComplete(state) || state instanceof FetchingError;
                            }
                        })
                        .map(new Func1<State, State>() {
                            @Override
                            public State call(final State state) {

                                State result;

                                if (state instanceof FetchingCompleted) {

                                    FetchingCompleted nextState = (FetchingCompleted) state;

                                    if (nextState.getContent() instanceof RegisterStatusResponse) {

                                        final RegisterStatusResponse response = (RegisterStatusResponse) nextState.getContent();

                                        if (response != null) {
                                            // Any terminal code other than CARD_REG_SUCCESS counts
                                            // as a failed registration, which is still delivered
                                            // as a completed state rather than an error.
                                            if (response.getResultCode() == MtopupConstants.CARD_REG_SUCCESS) {
                                                result = new FetchingCompleted<>(new CardRegistrationSuccessful());
                                            } else {
                                                result = new FetchingCompleted<>(new CardRegistrationFailed());
                                            }
                                        } else {
                                            result = new FetchingError(new Exception("Unknown Response Server"));
                                        }
                                    } else {
                                        result = new FetchingError(new Exception("Unknown Response Server"));
                                    }
                                } else {
                                    // FetchingStart and FetchingError states reach subscribers
                                    // unchanged.
                                    result = state;
                                }


                                return result;
                            }
                        });
            }
        }).replay()
                .autoConnect()
                .subscribeOn(mIoScheduler);
    }

    /**
     * Used by both takeUntil and filter, so they agree on which completion ends polling. It
     * returns true only for a completed state holding a non-null RegisterStatusResponse whose code
     * is above CARD_REG_RETRY_MIN_VALUE; codes at or below that value mean keep polling.
     */
    private static Boolean isStatusComplete(final State state) {
        if (state instanceof FetchingCompleted) {
            final FetchingCompleted nextState = (FetchingCompleted) state;
            if (nextState.getContent() instanceof RegisterStatusResponse) {
                final RegisterStatusResponse response = (RegisterStatusResponse) nextState.getContent();
                return response != null && response.getResultCode() > MtopupConstants.CARD_REG_RETRY_MIN_VALUE;
            }
        }
        return false;
    }
}
