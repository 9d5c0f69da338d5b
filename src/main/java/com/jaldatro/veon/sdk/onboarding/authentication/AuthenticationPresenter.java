/*
 * Drives the password login screen. bind() shows the stored number, validates each password edit
 * and remembers the result, and forwards keep-me-logged-in changes. On each continue it runs
 * authenticate, wrapped by the user-info and association-status transformers, on the IO scheduler.
 * Start, completion and error states go to separate view callbacks. A completion first stores the
 * identity with isNewUser set to false.
 */
package com.jaldatro.veon.sdk.onboarding.authentication;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.filters.FilterNull;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepositoryFacade;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.widget.password.PasswordLengthValidator;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public final class AuthenticationPresenter {
    @NotNull
    private final AuthenticationService mService;
    @NotNull
    private final Scheduler mIoScheduler;
    @NotNull
    private final PasswordLengthValidator mPasswordLengthValidator;
    @NotNull
    private final OnboardingStateRepository mStateRepository;
    @NotNull
    private final IdentityRepository mIdentityRepository;
    @NotNull
    private final IdentityRepositoryFacade mIdentityRepoFacade;
    /**
     * Written by the password stream and read when continue is pressed, so authentication uses the
     * last validated value. It is null before any edit, or when the validator returned null for
     * the last edit.
     */
    private CharSequence mPassword;
    /**
     * Joins the country prefix and the number with no separator: "44" and "123456" become
     * "44123456".
     */
    private static final String MSISDN_FORMAT = "%s%s";

    @Inject
    public AuthenticationPresenter(@NotNull final AuthenticationService service,
                                   @Named("onboarding.scheduler_io") @NotNull final Scheduler ioScheduler,
                                   @NotNull final PasswordLengthValidator passwordLengthValidator,
                                   @NotNull final OnboardingStateRepository onboardingStateRepository,
                                   @NotNull final IdentityRepository identityRepository,
                                   @NotNull final IdentityRepositoryFacade identityRepoFacade
    ) {
        mService = Preconditions.checkNotNull(service, "authentication service");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "scheduler");
        mPasswordLengthValidator = Preconditions.checkNotNull(passwordLengthValidator, "passwordLengthValidator");
        mStateRepository = Preconditions.checkNotNull(onboardingStateRepository, "onboardingStateRepository");
        mIdentityRepository = Preconditions.checkNotNull(identityRepository, "identityRepository");
        mIdentityRepoFacade = Preconditions.checkNotNull(identityRepoFacade, "mIdentityRepoFacade");
    }

    Subscription bind(@NotNull AuthenticationView view) {
        Preconditions.checkNotNull(view, "view");

        CompositeSubscription subscription = new CompositeSubscription();

        // The number is read once, at bind time, so later identity changes do not update the value
        // shown.
        final String msisdn = String.format(MSISDN_FORMAT, mIdentityRepository.getIdentity().getCountryPrefix(),
                mIdentityRepository.getIdentity().getMsisdn());

        subscription.add(
                RxUi.bind(Observable.just(msisdn), view.onMsisdnChanged())
        );

        // Shared so the map and doOnNext run once per edit, for both the valid and the invalid
        // subscribers.
        final Observable<CharSequence> rawPassword = view.onPasswordChanged()
                .map(mPasswordLengthValidator.getPasswordValidated())
                .doOnNext(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence password) {
                        mPassword = password;
                    }
                })
                .share();

        Observable<CharSequence> validPassword = rawPassword
                .filter(new FilterNotNull());

        // FilterNull passes the edits the validator mapped to null, and those drive the
        // invalid-password state.
        Observable<CharSequence> inValidPassword = rawPassword
                .filter(new FilterNull());

        subscription.add(RxUi.bind(inValidPassword, view.invalidPassword()));
        subscription.add(RxUi.bind(validPassword, view.validPassword()));

        // distinctUntilChanged forwards only real toggles. The subscription is kept in the
        // composite, so it ends with the others.
        subscription.add(
                view.keepMeLoggedInChanges()
                        .distinctUntilChanged()
                        .subscribe(mIdentityRepoFacade.setIsKeepMeLoggedIn())
        );

        // switchMap unsubscribes from an authentication still running when continue is pressed
        // again, so only the latest attempt reports states.
        Observable<State> actionablePassword = view.onContinue()
                .switchMap(new Func1<Void, Observable<? extends State>>() {
                    @Override
                    public Observable<? extends State> call(Void aVoid) {
                        // Checks that an onboarding state exists before it is passed to
                        // authenticate.
                        Preconditions.checkNotNull(mStateRepository.getOnboardingState());

                        // The transformers wrap the authenticate stream in this order, and
                        // subscribeOn moves the subscription work to the IO scheduler.
                        return mService.authenticate(mStateRepository.getOnboardingState(), mPassword)
                                .compose(mService.fetchUserInfo())
                                .compose(mService.fetchUserAssociationStatus())
                                .subscribeOn(mIoScheduler);
                    }
                })
                .distinctUntilChanged(new Func2<State, State, Boolean>() {
                    @Override
                    public Boolean call(State currentState, State newState) {
                        // States are compared by class only, so repeated states of one kind
                        // collapse. For example, FetchingStart, FetchingStart, FetchingCompleted
                        // reaches the view as one start and one completion.
                        return currentState.getClass().equals(newState.getClass());
                    }
                })
                .share();

        // The share() above makes these three ofType branches read one authentication stream
        // instead of starting three.
        final Observable<FetchingStart> start = actionablePassword.ofType(FetchingStart.class);
        final Observable<FetchingCompleted> success = actionablePassword.ofType(FetchingCompleted.class)
                .doOnNext(new Action1<State>() {
                    @Override
                    public void call(State state) {
                        // doOnNext runs before the success callback sees the state, so the view
                        // reacts only after the identity is stored.
                        final Identity identity = mIdentityRepository.getIdentity()
                                .newBuilder()
                                .withIsNewUser(false)
                                .build();

                        mIdentityRepository.storeIdentity(identity);
                    }
                });
        final Observable<FetchingError> failure = actionablePassword.ofType(FetchingError.class);

        subscription.add(RxUi.bind(start, view.authenticationStarted()));
        subscription.add(RxUi.bind(success, view.authenticationSucceed()));
        subscription.add(RxUi.bind(failure, view.authenticationFailed()));

        // Unsubscribing the returned composite ends every binding made here.
        return subscription;
    }
}
