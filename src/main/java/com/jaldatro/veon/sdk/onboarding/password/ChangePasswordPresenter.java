/*
 * Turns the view's password text streams into validity, button-enabling and error signals, and
 * runs the change-password call when continue is tapped. bind combines both texts and their length
 * validity into one shared stream of ChangePasswordSet values. Continue is enabled only for two
 * valid, different passwords, and an identical-password error is signalled only when both are
 * valid. A switchMap turns the latest set plus continue taps into service states, which are routed
 * to the view by type.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.widget.password.PasswordLengthValidator;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func4;
import rx.subscriptions.CompositeSubscription;

public class ChangePasswordPresenter {

    @NotNull
    private final PasswordLengthValidator mPasswordLengthValidator;

    @NotNull
    private final ChangePasswordService mChangePasswordService;

    @Inject
    public ChangePasswordPresenter(
            @NotNull PasswordLengthValidator passwordLengthValidator,
            @NotNull ChangePasswordService changePasswordService) {
        mPasswordLengthValidator = Preconditions.checkNotNull(passwordLengthValidator, "PasswordLenghtValidator");
        mChangePasswordService = Preconditions.checkNotNull(changePasswordService, "ChangePasswordService");
    }

    /**
     * Each call subscribes afresh to the view's streams. The caller owns the returned
     * CompositeSubscription; unsubscribing it stops every chain built here, including a running
     * request.
     */
    public Subscription bind(@NotNull ChangePasswordView view) {
        Preconditions.checkNotNull(view, "ChangePasswordView");
        CompositeSubscription subscription = new CompositeSubscription();

        Observable<CharSequence> currentPasswordChanges = view.onCurrentPasswordTextChanges();
        Observable<Boolean> currentPasswordValid = currentPasswordChanges
                .map(mPasswordLengthValidator.getPasswordValidityFunc());


        Observable<CharSequence> newPasswordChanges = view.onNewPasswordTextChanges();
        Observable<Boolean> newPasswordValid = newPasswordChanges
                .map(mPasswordLengthValidator.getPasswordValidityFunc());

        // combineLatest emits nothing until all four sources have emitted once, then emits on
        // every change of any of them. share keeps one upstream subscription for the three chains
        // below instead of one per chain.
        Observable<ChangePasswordSet> passwordsAndTheirValidity = Observable.combineLatest(currentPasswordValid, currentPasswordChanges, newPasswordValid, newPasswordChanges,
                new Func4<Boolean, CharSequence, Boolean, CharSequence, ChangePasswordSet>() {
                    @Override
                    public ChangePasswordSet call(Boolean currentPasswordValid, CharSequence currentPassword, Boolean newPasswordValid, CharSequence newPassword) {
                        return new ChangePasswordSet(currentPasswordValid, currentPassword, newPasswordValid, newPassword);
                    }
                }).share();


        // Example: current "secret1" and new "secret1", both valid, give false and keep continue
        // disabled; new "secret2" gives true. Texts are compared with toString because
        // CharSequence instances do not compare by content.
        Observable<Boolean> passwordsValidityAndEquality = passwordsAndTheirValidity
                .map(new Func1<ChangePasswordSet, Boolean>() {
                    @Override
                    public Boolean call(ChangePasswordSet changePasswordSet) {
                        return changePasswordSet.getCurrentPasswordValid()
                                && changePasswordSet.getNewPasswordValid()
                                && !changePasswordSet.getCurrentPassword().toString().equals(changePasswordSet.getNewPassword().toString());
                    }
                });

        subscription.add(RxUi.bind(passwordsValidityAndEquality, view.enableContinue()));

        // Sets with either password invalid are dropped, so the identical-password error keeps its
        // last state until both are valid again. After that it emits true for equal texts and
        // false otherwise.
        Observable<Boolean> passwordsValiditySame = passwordsAndTheirValidity
                .filter(new Func1<ChangePasswordSet, Boolean>() {
                    @Override
                    public Boolean call(ChangePasswordSet changePasswordSet) {
                        return changePasswordSet.getCurrentPasswordValid()
                                && changePasswordSet.getNewPasswordValid();
                    }
                })
                .map(new Func1<ChangePasswordSet, Boolean>() {
                    @Override
                    public Boolean call(ChangePasswordSet changePasswordSet) {
                        return changePasswordSet.getCurrentPassword().toString().equals(changePasswordSet.getNewPassword().toString());
                    }
                });

        subscription.add(RxUi.bind(passwordsValiditySame, view.onNewPasswordError()));

        final Observable<Void> continueButton = view.onPasswordChangeCurrentPasswordContinue();
        // The outer switchMap resubscribes to continue clicks for each new set, so a tap always
        // uses the latest passwords, and an edit during a request unsubscribes that request. The
        // inner switchMap drops a still-running request when continue is tapped again.
        Observable<State> updateState = passwordsAndTheirValidity
                .switchMap(new Func1<ChangePasswordSet, Observable<State>>() {
                    @Override
                    public Observable<State> call(final ChangePasswordSet changePasswordSet) {
                        return continueButton
                                .switchMap(new Func1<Void, Observable<State>>() {
                                    @Override
                                    public Observable<State> call(Void aVoid) {
                                        return mChangePasswordService
                                                .changePassword(changePasswordSet.getCurrentPassword(),
                                                        changePasswordSet.getNewPassword());
                                    }
                                });
                    }
                })
                .share();

        // updateState is shared, so the three ofType bindings use one subscription and each tap
        // calls the service once instead of three times.
        subscription.add(RxUi.bind(updateState.ofType(FetchingStart.class), view.onChangePasswordStarted()));
        subscription.add(RxUi.bind(updateState.ofType(FetchingError.class), view.onChangePasswordError()));
        subscription.add(RxUi.bind(updateState.ofType(FetchingCompleted.class), view.onChangePasswordCompleted()));
        return subscription;
    }
}
