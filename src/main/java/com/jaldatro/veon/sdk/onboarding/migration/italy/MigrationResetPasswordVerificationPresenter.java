/*
 * Drives the reset-password verification screen by wiring view event streams to service calls and
 * feeding the resulting loading states back into the view. A code request first calls
 * refreshResetPasswordState and, once that completes, calls resetPassword. A completed reset
 * records in the shared email-verification repository that a code was sent, along with the masked
 * email. If the repository already says a code was sent, the masked email goes straight to the
 * view and new code requests are filtered out. Other pipelines check the entered pin's length,
 * prove it against the stored reset state, and resend the code on demand, all held in one
 * CompositeSubscription returned by bind.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotBlank;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.onboarding.model.response.ResetPasswordResponse;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordVerificationService;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordVerificationView;
import com.jaldatro.veon.sdk.onboarding.wayf.ResetPasswordStateRepository;
import com.jaldatro.veon.sdk.widget.pin.PinValidator;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

final class MigrationResetPasswordVerificationPresenter {

    /**
     * Required pin length, passed to PinValidator to build the check whose result enables or
     * disables the continue button.
     */
    private static final int PASSCODE_LENGTH = 6;

    @NotNull
    private final ResetPasswordVerificationService mService;
    @NotNull
    private final ResetPasswordStateRepository mStateRepository;
    /**
     * Shared code-sent flag and masked email; read when bind runs and on each code request, and
     * written only when the first-request reset completes.
     */
    @NotNull
    private final MigrationEmailVerificationStateRepository mEmailVerificationStateRepository;

    @Inject
    MigrationResetPasswordVerificationPresenter(@NotNull ResetPasswordVerificationService service,
                                                @NotNull ResetPasswordStateRepository stateRepository,
                                                @NotNull MigrationEmailVerificationStateRepository emailVerificationStateRepository) {
        mService = Preconditions.checkNotNull(service, "service");
        mStateRepository = Preconditions.checkNotNull(stateRepository, "stateRepository");
        mEmailVerificationStateRepository = Preconditions.checkNotNull(emailVerificationStateRepository,
                "emailVerificationStateRepository");
    }

    /**
     * Returns every pipeline in one CompositeSubscription, so unsubscribing it detaches all view
     * bindings at once. Each shared stream feeds several bindings, and share keeps a single
     * service call per trigger.
     */
    Subscription bind(@NotNull ResetPasswordVerificationView view) {
        Preconditions.checkNotNull(view, "view");

        CompositeSubscription subscription = new CompositeSubscription();

        // isCodeSent is checked per request event, so once a reset completes, later requests stop
        // here. switchMap drops a still-running refresh when a new request arrives, and share lets
        // the ofType bindings below reuse one refresh call.
        Observable<State> wayf = view.requestCode()
                .filter(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        return !mEmailVerificationStateRepository.isCodeSent();
                    }
                })
                .switchMap(new Func1<Void, Observable<? extends State>>() {
                    @Override
                    public Observable<? extends State> call(Void aVoid) {
                        return mService.refreshResetPasswordState();
                    }
                })
                .share();
        // code already sent
        Observable<String> codeAlreadySent = Observable.just(mEmailVerificationStateRepository.isCodeSent())
                .filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean sent) {
                        return sent;
                    }
                })
                .map(new Func1<Boolean, String>() {
                    @Override
                    public String call(Boolean aBoolean) {
                        return mEmailVerificationStateRepository.getEmail();
                    }
                })
                .filter(new FilterNotBlank());
        subscription.add(RxUi.bind(codeAlreadySent, view.requestCodeCompleted()));
        // wayf flow
        subscription.add(RxUi.bind(wayf.ofType(FetchingStart.class), view.requestCodeStart()));
        subscription.add(RxUi.bind(wayf.ofType(FetchingError.class), view.requestCodeFailed()));

        // Only a completed refresh triggers resetPassword; start and error states of the refresh
        // end here.
        Observable<State> requestCode = wayf.ofType(FetchingCompleted.class)
                .switchMap(new Func1<FetchingCompleted, Observable<State>>() {
                    @Override
                    public Observable<State> call(FetchingCompleted fetchingCompleted) {
                        return mService.resetPassword();
                    }
                })
                .map(new Func1<State, State>() {
                    @Override
                    public State call(State state) {
                        // Because the stream is shared, this side effect runs once per state
                        // rather than once per subscriber. A null response stores an empty email.
                        if (state instanceof FetchingCompleted) {
                            mEmailVerificationStateRepository.setCodeSent(true);
                            FetchingCompleted fetchingCompleted = (FetchingCompleted) state;
                            ResetPasswordResponse response = (ResetPasswordResponse) fetchingCompleted.getContent();
                            String maskedEmail = response != null ? response.getMaskedEmail() : "";
                            mEmailVerificationStateRepository.setEmail(maskedEmail);
                        }
                        return state;
                    }
                })
                .share();
        // Built on the same shared stream, downstream of the map, so the repository has been
        // updated before the view receives the email.
        Observable<String> maskedEmail = getCompletedMaskedEmail(requestCode);
        // reset password flow
        subscription.add(RxUi.bind(requestCode.ofType(FetchingStart.class), view.requestCodeStart()));
        subscription.add(RxUi.bind(requestCode.ofType(FetchingError.class), view.requestCodeFailed()));
        subscription.add(RxUi.bind(maskedEmail, view.requestCodeCompleted()));

        // Validate user input
        Observable<Boolean> verifyPinLength = view.validateCode().map(PinValidator.getPinValidationFunc(PASSCODE_LENGTH));
        subscription.add(RxUi.bind(verifyPinLength, view.enableContinueButton()));

        // Verify
        Observable<State> verifyResult = view.verifyCode()
                .switchMap(new Func1<CharSequence, Observable<State>>() {
                    @Override
                    public Observable<State> call(CharSequence pin) {
                        return mService.proof(mStateRepository.getResetState(), pin);
                    }
                })
                .share();

        subscription.add(RxUi.bind(verifyResult.ofType(FetchingCompleted.class), view.verificationRequestCompleted()));
        subscription.add(RxUi.bind(verifyResult.ofType(FetchingError.class), view.verificationRequestFailed()));
        subscription.add(RxUi.bind(verifyResult.ofType(FetchingStart.class), view.verificationRequestSent()));

        // ReSend
        Observable<State> resetAgain = view.requestAgainCode()
                .switchMap(new Func1<Void, Observable<State>>() {
                    @Override
                    public Observable<State> call(Void aVoid) {
                        return mService.resetPassword();
                    }
                })
                .share();
        Observable<String> maskedEmailAgain = getCompletedMaskedEmail(resetAgain);

        subscription.add(RxUi.bind(resetAgain.ofType(FetchingStart.class), view.requestCodeStart()));
        subscription.add(RxUi.bind(resetAgain.ofType(FetchingError.class), view.requestCodeFailed()));
        subscription.add(RxUi.bind(maskedEmailAgain, view.requestCodeAgainCompleted()));

        return subscription;
    }

    /**
     * Keeps only completed states and maps each to the response's masked email, or to an empty
     * string when the response is null; start and error states are dropped.
     */
    private Observable<String> getCompletedMaskedEmail(Observable<State> resetAgainPassword) {
        return resetAgainPassword
                .ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, String>() {
                    @Override
                    public String call(FetchingCompleted fetchingCompleted) {
                        ResetPasswordResponse response = (ResetPasswordResponse) fetchingCompleted.getContent();
                        return response != null ? response.getMaskedEmail() : "";
                    }
                });
    }
}
