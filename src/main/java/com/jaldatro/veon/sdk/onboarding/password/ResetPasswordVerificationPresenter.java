/*
 * Wires the PIN-verification screen to the reset-password service. bind takes each input stream
 * from the view, turns it into an email lookup, a PIN-length check, a proof call or a repeated
 * reset request, and passes each result stream to a matching view handler through RxUi.bind. The
 * email and the reset state are read from the injected repositories when each event arrives, not
 * when bind runs, so they must hold values before the user acts. Every subscription goes into one
 * CompositeSubscription that bind returns, and unsubscribing it detaches all handlers at once.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.onboarding.wayf.ResetPasswordStateRepository;
import com.jaldatro.veon.sdk.widget.pin.PinValidator;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

final class ResetPasswordVerificationPresenter {
    /**
     * Expected passcode length given to PinValidator; the Boolean it yields for each typed value
     * decides whether the continue button is enabled.
     */
    private static final int PASSCODE_LENGTH = 6;

    @NotNull
    private final ResetPasswordVerificationService mService;

    @NotNull
    private final ResetPasswordStateRepository mStateRepository;

    @NotNull
    private final EmailVerificationStateRepository mEmailVerificationStateRepository;

    @Inject
    ResetPasswordVerificationPresenter(@NotNull ResetPasswordVerificationService service, @NotNull ResetPasswordStateRepository stateRepository, @NotNull EmailVerificationStateRepository emailVerificationStateRepository) {
        mService = Preconditions.checkNotNull(service, "service");
        mStateRepository = Preconditions.checkNotNull(stateRepository, "stateRepository");
        mEmailVerificationStateRepository = Preconditions.checkNotNull(emailVerificationStateRepository, "emailVerificationStateRepository");
    }

    /**
     * Each call builds its own chains and composite, so a new view can be bound without sharing
     * state with an earlier binding.
     */
    Subscription bind(@NotNull ResetPasswordVerificationView view) {
        Preconditions.checkNotNull(view, "view");

        CompositeSubscription subscription = new CompositeSubscription();

        // Each code request is mapped to the email stored at that moment and passed to
        // requestCodeCompleted.
        Observable<String> codeSentToEmail = view.requestCode().map(new Func1<Void, String>() {
            @Override
            public String call(Void aVoid) {
                return mEmailVerificationStateRepository.getEmail();
            }
        }).share();

        subscription.add(RxUi.bind(codeSentToEmail, view.requestCodeCompleted()));

        Observable<Boolean> verifyPinLength = view.validateCode().map(PinValidator.getPinValidationFunc(PASSCODE_LENGTH));
        subscription.add(RxUi.bind(verifyPinLength, view.enableContinueButton()));

        // The reset state is read when each PIN is submitted. switchMap drops a proof call still
        // running when a newer PIN arrives, so only the latest attempt reports back. share lets
        // the three ofType subscribers below use one upstream; without it each would call proof
        // separately for every submission.
        Observable<State> verifyResult = view.verifyCode().switchMap(new Func1<CharSequence, Observable<State>>() {
            @Override
            public Observable<State> call(CharSequence pin) {
                return mService.proof(mStateRepository.getResetState(), pin);
            }
        }).share();

        subscription.add(RxUi.bind(verifyResult.ofType(FetchingCompleted.class), view.verificationRequestCompleted()));

        subscription.add(RxUi.bind(verifyResult.ofType(FetchingError.class), view.verificationRequestFailed()));

        subscription.add(RxUi.bind(verifyResult.ofType(FetchingStart.class), view.verificationRequestSent()));

        //retry
        Observable<State> resetAgain = view.requestAgainCode().switchMap(new Func1<Void, Observable<State>>() {
            @Override
            public Observable<State> call(Void aVoid) {
                return mService.resetPassword();
            }
        }).share();

        // The shared resend stream feeds three handlers: start, error and, further down,
        // completion. switchMap cancels a resend still running if the user asks again.
        subscription.add(RxUi.bind(resetAgain.ofType(FetchingStart.class), view.requestCodeStart()));

        subscription.add(RxUi.bind(resetAgain.ofType(FetchingError.class), view.requestCodeFailed()));

        // Completion carries no email, so the stored address is read again and passed to
        // requestCodeAgainCompleted.
        Observable<String> completedAgain = resetAgain.ofType(FetchingCompleted.class).map(new Func1<FetchingCompleted, String>() {
            @Override
            public String call(FetchingCompleted fetchingCompleted) {
                return mEmailVerificationStateRepository.getEmail();
            }
        });

        subscription.add(RxUi.bind(completedAgain, view.requestCodeAgainCompleted()));

        // The caller owns this composite and must unsubscribe it to stop the handlers and any
        // service call still running.
        return subscription;
    }
}
