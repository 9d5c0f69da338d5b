/*
 * Drives the consents screen of onboarding by connecting a ConsentsView's event streams to the
 * consent, account, password, authentication and association services. bind subscribes everything
 * and returns one Subscription that tears it all down. Consent loading is published and only
 * started after every consumer is attached. On confirm, the view's password, the stored identity
 * and the onboarding state are zipped into an OnboardingInfoEvent, which completeOnboarding turns
 * into a start, completed or error State stream on the IO scheduler. A completed run triggers an
 * association-status lookup for the view, and a failed run blanks the stored identity.
 */
package com.jaldatro.veon.sdk.onboarding.consents;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.account.AccountManagementService;
import com.jaldatro.veon.sdk.onboarding.association.AssociationService;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationService;
import com.jaldatro.veon.sdk.onboarding.consents.model.Consent;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;
import com.jaldatro.veon.sdk.onboarding.model.response.SetupPasswordResponse;
import com.jaldatro.veon.sdk.onboarding.password.PasswordApi;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.exceptions.Exceptions;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func5;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

final class ConsentsPresenter {

    /**
     * Source of the consent list, consent loading, accept and decline actions, and the
     * terms-of-use confirmation step.
     */
    @NotNull
    private final ConsentsService mService;

    @NotNull
    private final AccountManagementService mAccountManagementService;

    @NotNull
    private final AssociationService mAssociationService;

    @NotNull
    private final AuthenticationService mAuthenticationService;

    @NotNull
    private final IdentityRepository mIdentityRepository;

    @NotNull
    private final PasswordApi mPasswordApi;

    /**
     * Scheduler the onboarding chain subscribes on, so its service calls start off the thread that
     * delivered the confirm tap.
     */
    @NotNull
    private final Scheduler mIoScheduler;

    /**
     * Supplies the onboarding state string that the confirm flow passes as the first field of each
     * OnboardingInfoEvent.
     */
    @NotNull
    private final OnboardingStateRepository mStateRepository;

    @Inject
    ConsentsPresenter(@NotNull final ConsentsService service,
                      @NotNull final AccountManagementService accountManagementService,
                      @NotNull final AssociationService associationService,
                      @NotNull final AuthenticationService authenticationService,
                      @NotNull final IdentityRepository identityRepository,
                      @NotNull final PasswordApi passwordApi,
                      @Named("onboarding.scheduler_io") @NotNull final Scheduler ioScheduler,
                      @NotNull final OnboardingStateRepository stateRepository) {
        // Each dependency is checked here, so a missing binding fails at construction rather than
        // later inside a stream.
        mService = checkNotNull(service, "service");
        mAccountManagementService = checkNotNull(accountManagementService, "accountManagementService");
        mAssociationService = checkNotNull(associationService, "associationService");
        mAuthenticationService = checkNotNull(authenticationService, "authenticationService");
        mIdentityRepository = checkNotNull(identityRepository, "identityRepository");
        mPasswordApi = checkNotNull(passwordApi, "passwordApi");
        mIoScheduler = checkNotNull(ioScheduler, "ioScheduler");
        mStateRepository = checkNotNull(stateRepository, "stateRepository");
    }

    /**
     * Maps each OnboardingInfoEvent to a State stream: FetchingStart first, then, once the steps
     * finish, a single FetchingCompleted or FetchingError. It uses only its arguments and no
     * presenter fields.
     */
    @NotNull
    static Observable.Transformer<OnboardingInfoEvent, State> completeOnboarding(
            @NotNull final AccountManagementService accountManagementService,
            @NotNull final AuthenticationService authenticationService,
            @NotNull final IdentityRepository identityRepository,
            @NotNull final PasswordApi passwordApi,
            @NotNull final ConsentsService consentsService) {
        return new Observable.Transformer<OnboardingInfoEvent, State>() {
            @Override
            public Observable<State> call(Observable<OnboardingInfoEvent> events) {
                // switchMap unsubscribes the run still in progress for the previous event as soon
                // as a new event arrives.
                return events.switchMap(new Func1<OnboardingInfoEvent, Observable<? extends State>>() {
                    @Override
                    public Observable<? extends State> call(final OnboardingInfoEvent event) {
                        // concat subscribes to each step only after the previous one completes, so
                        // the order is fixed: create account, set password, authenticate, confirm
                        // terms of use, update identity. An error from any step skips the
                        // remaining steps and goes straight to onErrorReturn. startWith places
                        // FetchingStart ahead of all of it, so the view can show progress before
                        // the first call.
                        return Observable.concat(
                                accountManagementService.createAccount(event.getState()),
                                passwordApi.setPassword(event.getState(), event.getPassword())
                                        .map(new Func1<Response<SetupPasswordResponse>, State>() {
                                            @Override
                                            public State call(final Response<SetupPasswordResponse> response) {
                                                // Exceptions.propagate throws, so a non-2xx response
                                                // ends the chain here. A successful one maps to an
                                                // empty FetchingCompleted.
                                                if (!response.isSuccessful()) {
                                                    Exceptions.propagate(new Exception("setPassword request failed"));
                                                }
                                                return new FetchingCompleted<>(null);
                                            }
                                        }),
                                authenticationService.authenticate(event.getState(), event.getPassword())
                                        .map(new Func1<State, Response<Void>>()
                                        {
                                            @Override
                                            @Nullable
                                            public Response<Void> call(@NotNull final State state)
                                            {
                                                // A FetchingError from authentication is rethrown as
                                                // its underlying error, ending the chain. Any other
                                                // state is emitted as null.
                                                if (state instanceof FetchingError)
                                                {
                                                    Exceptions.propagate(((FetchingError) state).getError());
                                                }

                                                return null;
                                            }
                                        }),
                                consentsService.confirmTermsOfUse(),
                                Observable.defer(new Func0<Observable<State>>() {
                                    @Override
                                    public Observable<State> call() {
                                        final Identity identity = identityRepository.getIdentity().newBuilder()
                                                .withFirstName(event.getFirstName())
                                                .withLastName(event.getLastName())
                                                .withEmail(event.getEmail())
                                                .withIsNewUser(true)
                                                .build();
                                        return accountManagementService.updateIdentity(identity);
                                    }
                                }))
                                .last()
                                .map(new Func1<Object, State>() {
                                    // last() passes on only the final item of the whole sequence,
                                    // so that is the only item this map checks. If the sequence
                                    // completes with no items, last() signals an error, which
                                    // onErrorReturn also turns into FetchingError.
                                    @Override
                                    public State call(final Object state) {
                                        // A FetchingError as the last item is passed through after
                                        // the identity is blanked. Any other last item becomes an
                                        // empty FetchingCompleted.
                                        if (state instanceof FetchingError) {
                                            cleanIdentity(identityRepository);
                                        }
                                        return state instanceof FetchingError ? (State)state : new FetchingCompleted<>(null);
                                    }
                                })
                                .onErrorReturn(new Func1<Throwable, State>() {
                                    @Override
                                    public State call(Throwable throwable) {
                                        // Any thrown error, including those raised inside the
                                        // steps above, blanks the stored identity and becomes a
                                        // FetchingError value, so the run ends with a value
                                        // instead of an error.
                                        cleanIdentity(identityRepository);
                                        return new FetchingError(throwable);
                                    }
                                })
                                .startWith(new FetchingStart());
                    }
                });
            }
        };
    }

    /**
     * Overwrites the stored identity's Veon id, names and email with empty strings and clears the
     * new-user flag, keeping its other fields. Both failure paths in completeOnboarding call it.
     */
    private static void cleanIdentity(IdentityRepository identityRepository) {
        final Identity identity = identityRepository.getIdentity().newBuilder()
                .withVeonId("")
                .withFirstName("")
                .withLastName("")
                .withEmail("")
                .withIsNewUser(false)
                .build();
        identityRepository.storeIdentity(identity);
    }

    /**
     * Emits, for each consents list, the accepted flag of every consent labelled "veon"
     * (case-insensitive), or false if there is none. Example: a list holding an accepted veon
     * consent and a declined marketing one emits true, and a list with only the marketing consent
     * emits false. switchMap drops the previous list's output when a new list arrives.
     */
    private Observable<Boolean> shouldEnableConfirmButton() {
        final Func1<Consent, Boolean> filterByVeonConsentId = new Func1<Consent, Boolean>() {
            @Override
            public Boolean call(final Consent consent) {
                return "veon".equalsIgnoreCase(consent.getLabel());
            }
        };
        return mService.getConsents().switchMap(new Func1<List<Consent>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(final List<Consent> consents) {
                return Observable.from(consents)
                        .filter(filterByVeonConsentId)
                        .map(new Func1<Consent, Boolean>() {
                            @Override
                            public Boolean call(final Consent consent) {
                                return consent.isAccepted();
                            }
                        })
                        .defaultIfEmpty(Boolean.FALSE);
            }
        });
    }

    /**
     * Subscribes all view bindings and returns a CompositeSubscription. Unsubscribing it stops
     * every binding, any onboarding run and the consent-loading connection.
     */
    Subscription bind(@NotNull final ConsentsView view) {
        checkNotNull(view, "view");
        final CompositeSubscription subscription = new CompositeSubscription();
        // publish gives one shared load per request, which the three ofType bindings below split
        // by state type. It does not start until connect() at the end, so no binding misses the
        // first FetchingStart.
        final ConnectableObservable<? extends State> consents = view
                .requestConsents()
                .switchMap(new Func1<Void, Observable<? extends State>>() {
                    @Override
                    public Observable<? extends State> call(Void aVoid) {
                        // The phone number is read on each request, so every load uses the
                        // identity stored at that moment. A new request cancels an unfinished load
                        // through switchMap.
                        final CharSequence msisdn = mIdentityRepository.getIdentity().getFullPhoneNumberWithoutSign();
                        return mService.loadConsents(msisdn);
                    }
                })
                .publish();

        subscription.add(RxUi.bind(consents.ofType(FetchingStart.class), view.getConsentsStart()));
        subscription.add(RxUi.bind(consents.ofType(FetchingError.class), view.getConsentsFailure()));
        subscription.add(RxUi.bind(consents.ofType(FetchingCompleted.class), view.getConsentsCompleted()));
        // The list shown comes from the service's consents stream, which is separate from the load
        // states bound above.
        subscription.add(RxUi.bind(mService.getConsents(), view.listOfConsents()));

        final Observable<String> userAcceptConsentObservable = view.userAcceptConsent().share();
        final Observable<String> userDeclineConsentObservable = view.userDeclineConsent().share();

        subscription.add(userAcceptConsentObservable.subscribe(mService.acceptConsent()));
        subscription.add(userDeclineConsentObservable.subscribe(mService.declineConsent()));

        subscription.add(RxUi.bind(shouldEnableConfirmButton(), view.enableConfirmButton()));

        // share lets the three ofType bindings below use one upstream, so a single confirm tap
        // starts one onboarding run instead of three.
        final Observable<State> createAccountObservable = view.onConfirm()
                 .switchMap(new Func1<Void, Observable<State>>() {
                     @Override
                     public Observable<State> call(final Void aVoid) {
                         // The repository values are read when confirm fires. zip pairs them with
                         // the first password from view.userPassword(), and because each just
                         // emits once, a tap builds at most one OnboardingInfoEvent. If the
                         // password stream emits nothing, no run starts. subscribeOn moves the
                         // subscription, and with it the start of every service call in the chain,
                         // onto the IO scheduler.
                         return Observable.zip(
                                Observable.just(mStateRepository.getOnboardingState()),
                                Observable.just(mIdentityRepository.getIdentity().getFirstName()),
                                view.userPassword(),
                                Observable.just(mIdentityRepository.getIdentity().getLastName()),
                                Observable.just(mIdentityRepository.getIdentity().getEmail()),
                                new Func5<String, CharSequence, CharSequence, CharSequence, CharSequence, OnboardingInfoEvent>() {
                                    @Override
                                    public OnboardingInfoEvent call(final String state,
                                                                    final CharSequence firstName,
                                                                    final CharSequence password,
                                                                    final CharSequence lastName,
                                                                    final CharSequence email) {
                                        return new OnboardingInfoEvent(state,
                                                password.toString(),
                                                firstName.toString(),
                                                lastName.toString(),
                                                email.toString());
                                    }
                                }).compose(completeOnboarding(
                                        mAccountManagementService,
                                        mAuthenticationService,
                                        mIdentityRepository,
                                        mPasswordApi,
                                        mService))
                                .subscribeOn(mIoScheduler);
                     }
                })
                .share();
        subscription.add(RxUi.bind(createAccountObservable.ofType(FetchingError.class), view.sendConfirmationFailure()));
        subscription.add(RxUi.bind(createAccountObservable.ofType(FetchingStart.class), view.sendConfirmationStart()));
        // After a successful run, the association status is fetched and wrapped as
        // FetchingCompleted content for the view. A later success cancels an unfinished lookup
        // through switchMap.
        final Observable<FetchingCompleted> associateStatusChecked = createAccountObservable
                .ofType(FetchingCompleted.class)
                .switchMap(new Func1<FetchingCompleted, Observable<FetchingCompleted>>() {
                    @Override
                    public Observable<FetchingCompleted> call(FetchingCompleted state) {
                        return mAssociationService.getAssociationStatus()
                                .map(new Func1<AssociationStatus, FetchingCompleted>() {
                            @Override
                            public FetchingCompleted call(AssociationStatus associationStatus) {
                                return new FetchingCompleted<>(associationStatus);
                            }
                        });
                    }
                });
        subscription.add(RxUi.bind(associateStatusChecked, view.sendConfirmationCompleted()));

        // connect is called last, so every consents binding above is already subscribed. Its
        // Subscription is added so that unsubscribing the composite also disconnects the load.
        subscription.add(consents.connect());
        return subscription;
    }

}
