/*
 * Runs a two-step reset-password check and reports the outcome to a ResetPasswordCheckView. bind
 * first refreshes the reset-password state through the service. It asks the service to reset the
 * password only after that refresh emits FetchingCompleted. A completed reset stores the masked
 * email in EmailVerificationStateRepository before the view's completion sink receives the event.
 * Errors from either step are merged into the view's failure sink. The returned subscription holds
 * both bindings, so the caller ends the flow by unsubscribing it.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.onboarding.model.response.ResetPasswordResponse;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ResetPasswordCheckPresenter {

    @NotNull
    private final ResetPasswordVerificationService mService;
    @NotNull
    private final EmailVerificationStateRepository mEmailVerificationStateRepository;

    @Inject
    public ResetPasswordCheckPresenter(@NotNull ResetPasswordVerificationService service,
                                       @NotNull EmailVerificationStateRepository emailVerificationStateRepository)
    {
        mService = Preconditions.checkNotNull(service, "service");
        mEmailVerificationStateRepository = Preconditions.checkNotNull(emailVerificationStateRepository, "emailRepository");
    }

    Subscription bind(@NotNull ResetPasswordCheckView view) {
        Preconditions.checkNotNull(view, "ResetPasswordCheckView");
        CompositeSubscription subscription = new CompositeSubscription();

        //Refresh reset password state
        final Observable<State> wayf = mService.refreshResetPasswordState().share();
        // share() lets the error filter and the completed filter use one upstream subscription to
        // the refresh.
        final Observable<FetchingError> wayfFailure = wayf.ofType(FetchingError.class);
        final Observable<FetchingCompleted> wayfCompleted = wayf.ofType(FetchingCompleted.class);

        //Reset password
        final Observable<State> resetPassword = wayfCompleted.switchMap(
                new Func1<FetchingCompleted, Observable<State>>() {
                    @Override
                    public Observable<State> call(FetchingCompleted fetchingCompleted) {
                        // Each completed refresh starts a reset call. Because this is switchMap, a
                        // newer completion drops the subscription to any reset call still running.
                        return mService.resetPassword();
                    }
                }
        ).share();

        final Observable<FetchingCompleted> resetPasswordCompleted = resetPassword.ofType(FetchingCompleted.class);
        final Observable<FetchingCompleted> resetPasswordCompletedAction  = resetPasswordCompleted.doOnNext(
                new Action1<FetchingCompleted>() {
                    @Override
                    public void call(FetchingCompleted fetchingCompleted) {
                        // The cast assumes the completed content is a ResetPasswordResponse; any
                        // other type throws ClassCastException here.
                        ResetPasswordResponse response = (ResetPasswordResponse)fetchingCompleted.getContent();
                        // A null response stores an empty email rather than null.
                        String maskedEmail = response != null ?  response.getMaskedEmail() : "";
                        mEmailVerificationStateRepository.setEmail(maskedEmail);
                    }
                }).share();

        // doOnNext runs before the event moves on, so the repository already holds the email when
        // the view reacts.
        subscription.add(RxUi.bind(resetPasswordCompletedAction, view.resetPasswordCompleted()));

        final Observable<FetchingError> resetPasswordFailed = resetPassword.ofType(FetchingError.class);
        // The view gets one failure stream, whichever step failed.
        final Observable<FetchingError> failures = Observable.merge(wayfFailure, resetPasswordFailed);

        subscription.add(RxUi.bind(failures, view.resetPasswordFailed()));

        return subscription;
    }

}
