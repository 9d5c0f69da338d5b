/*
 * Drives the splash screen's decisions as RxJava 1 streams. Each force-update trigger from the
 * view starts an app-version validation, and soft- or hard-update results go back to the view. A
 * failed fetch, a NO_NEED_UPDATE result or the user reacting to a soft update then starts
 * migration detection. When no migration is needed, the user state is determined, active users get
 * an identity refresh, and the resulting state is routed to one of five view sinks. The static
 * helpers build Transformers that bind composes together, and one CompositeSubscription owns
 * everything bind subscribes.
 */
package com.jaldatro.veon.sdk.onboarding.splash;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.onboarding.force_update.ForceUpdateService;
import com.jaldatro.veon.sdk.onboarding.force_update.ForceUpdateStatus;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityService;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.migration.italy.interactors.DetectIsMigrationNeededUseCase;
import com.jaldatro.veon.sdk.onboarding.migration.italy.models.DetectionResult;
import com.jaldatro.veon.sdk.onboarding.splash.interactor.DetermineUserStateUseCase;
import com.jaldatro.veon.sdk.onboarding.splash.states.UserState;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Observable.Transformer;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public final class SplashPresenter {

    @NotNull
    private final DetermineUserStateUseCase mDetermineUserStateUseCase;

    @NotNull
    private final DetectIsMigrationNeededUseCase mDetectIsMigrationNeededUseCase;

    @NotNull
    private final ForceUpdateService mForceUpdateService;

    @NotNull
    private final IdentityRepository mIdentityRepository;

    @NotNull
    private final Scheduler mIoScheduler;

    @NotNull
    private final String mAppVersion;

    /**
     * Starts as false, which the merge in bind filters out, and becomes true once the user reacts
     * to the soft-update dialog. It lives on the presenter and replays its latest value, so after
     * it turns true any later bind starts migration detection as soon as it subscribes.
     */
    private final BehaviorSubject<Boolean> mIsSoftUpdateDialogShown = BehaviorSubject.create(false);

    @Inject
    public SplashPresenter(@NotNull final DetermineUserStateUseCase determineUserStateUseCase,
            @NotNull final DetectIsMigrationNeededUseCase detectIsMigrationNeededUseCase,
            @NotNull final ForceUpdateService forceUpdateService,
            @NotNull final IdentityRepository identityRepository,
            @Named("onboarding.app_version") @NotNull final String appVersion,
            @Named("onboarding.scheduler_io") @NotNull final Scheduler ioScheduler) {

        // Every dependency is checked here. appVersion must also be non-blank, because it is the
        // value sent to validateAppVersion on each check.
        mDetermineUserStateUseCase = Preconditions.checkNotNull(determineUserStateUseCase, "determineUserStateUseCase");
        mDetectIsMigrationNeededUseCase = Preconditions.checkNotNull(detectIsMigrationNeededUseCase, "detectIsMigrationNeededUseCase");
        mForceUpdateService = Preconditions.checkNotNull(forceUpdateService, "forceUpdateService");
        mIdentityRepository = Preconditions.checkNotNull(identityRepository, "identityRepository");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");
        mAppVersion = Preconditions.nonBlank(appVersion, "appVersion");
    }

    /**
     * Keeps only FetchingCompleted states and casts their content to ForceUpdateStatus without a
     * type check. FetchingError is handled separately in bind, and any other State kind is dropped
     * here. If the content is null, none of the status filters match it.
     */
    private static Transformer<State, ForceUpdateStatus> getForceUpdateStatus() {
        return new Transformer<State, ForceUpdateStatus>() {
            @Override
            public Observable<ForceUpdateStatus> call(final Observable<State> stateObservable) {
                return stateObservable.ofType(FetchingCompleted.class).map(new Func1<FetchingCompleted, ForceUpdateStatus>() {
                    @Override
                    @Nullable
                    public ForceUpdateStatus call(final FetchingCompleted fetchingCompleted) {
                        return (ForceUpdateStatus) Objects.uncheckedCast(fetchingCompleted.getContent());
                    }
                });
            }
        };
    }

    /**
     * Passes only statuses identical (==) to the given one, which lets the single shared status
     * stream split into the SOFT_UPDATE, HARD_UPDATE and NO_NEED_UPDATE branches.
     */
    private static Transformer<ForceUpdateStatus, ForceUpdateStatus> filterByForceUpdateStatus(final ForceUpdateStatus status) {
        return new Transformer<ForceUpdateStatus, ForceUpdateStatus>() {
            @Override
            public Observable<ForceUpdateStatus> call(final Observable<ForceUpdateStatus> forceUpdateStatusObservable) {
                return forceUpdateStatusObservable.filter(new Func1<ForceUpdateStatus, Boolean>() {
                    @Override
                    public Boolean call(final ForceUpdateStatus forceUpdateStatus) {
                        return status == forceUpdateStatus;
                    }
                });
            }
        };
    }

    /**
     * Hands each trigger to the use case's own getUserState transformer, so that transformer
     * decides the threading and the mapping to a UserState.
     */
    private static Transformer<Object, UserState> hasActiveUser(
            final DetermineUserStateUseCase determineUserStateUseCase, final Scheduler ioScheduler) {

        return new Transformer<Object, UserState>() {
            @Override
            public Observable<UserState> call(final Observable<Object> objectObservable) {
                return objectObservable.compose(determineUserStateUseCase.getUserState());
            }
        };
    }

    /**
     * Ignores each trigger's value and starts a version check on the IO scheduler. Because of
     * switchMap, a new trigger drops any check still running, so only the latest check's result
     * reaches the view.
     */
    @SuppressWarnings("Convert2MethodRef")
    private static <T> Transformer<T, State> validateAppVersion(final String appVersion,
            final ForceUpdateService forceUpdateService, final Scheduler ioScheduler) {

        return new Transformer<T, State>() {
            @Override
            public Observable<State> call(final Observable<T> tObservable) {
                return tObservable.switchMap(new Func1<T, Observable<State>>() {
                    @Override
                    public Observable<State> call(T aVoid) {
                        return forceUpdateService.validateAppVersion(appVersion).subscribeOn(ioScheduler);
                    }
                });
            }
        };
    }

    /**
     * Only ACTIVE goes through the identity refresh, which may turn it into LOGGED_OUT; every
     * other state passes through unchanged. Because of switchMap, a new state cancels a refresh
     * still in flight for the previous one.
     */
    private static Transformer<UserState, UserState> updateUserInfoIfNeeded(final IdentityRepository identityRepository, final Scheduler ioScheduler) {
        return new Transformer<UserState, UserState>() {
            @Override
            public Observable<UserState> call(Observable<UserState> userStateObservable) {
                return userStateObservable.switchMap(new Func1<UserState, Observable<? extends UserState>>() {
                    @Override
                    public Observable<? extends UserState> call(final UserState userState) {
                        return (userState == UserState.ACTIVE)
                                ? Observable.just(userState).compose(updateActiveUserInfo(identityRepository, ioScheduler))
                                : Observable.just(userState);
                    }
                });
            }
        };
    }

    @SuppressWarnings("Convert2MethodRef")
    private static Transformer<UserState, UserState> updateActiveUserInfo(final IdentityRepository identityRepository, final Scheduler ioScheduler) {
        return new Transformer<UserState, UserState> () {
            @Override
            public Observable<UserState> call(final Observable<UserState> userStateObservable) {
                return userStateObservable.switchMap(new Func1<UserState, Observable<Identity>>() {
                    @Override
                    public Observable<Identity> call(final UserState userState) {
                        // Fetches the current identity through the IdentityService singleton on
                        // the IO scheduler; the incoming state's value is not used.
                        return IdentityService.getInstance().getIdentity().subscribeOn(ioScheduler);
                    }
                }).map(new Func1<Identity, UserState>() {
                    @Override
                    public UserState call(final Identity identity) {
                        // Every emitted identity maps to ACTIVE. The Identity content is
                        // discarded, because only its arrival matters.
                        return UserState.ACTIVE;
                    }
                }).onErrorReturn(new Func1<Throwable, UserState>() {
                    @Override
                    public UserState call(final Throwable throwable) {
                        // On any error from the fetch, a new identity is built from only the
                        // stored MSISDN and country prefix, with null values replaced by empty
                        // strings. It is stored, and the user is reported as LOGGED_OUT. For
                        // example, a stored MSISDN "5550100" with a null prefix is rewritten as
                        // MSISDN "5550100" and prefix "". onErrorReturn then completes this inner
                        // stream after that one value.
                        final Identity oldIdentity = identityRepository.getIdentity();

                        final CharSequence msisdn = oldIdentity.getMsisdn();
                        final CharSequence countryCode = oldIdentity.getCountryPrefix();

                        final Identity identity = new Identity.Builder()
                                .withMsisdn(msisdn != null ? msisdn.toString() : "")
                                .withCountryPrefix(countryCode != null ? countryCode.toString() : "")
                                .build();

                        identityRepository.storeIdentity(identity);
                        return UserState.LOGGED_OUT;
                    }
                });
            }
        };
    }

    /**
     * Runs migration detection for every trigger, whatever its value, and switchMap drops a
     * detection still running when a new trigger arrives. No scheduler is applied here, so
     * execute() decides where the work runs.
     */
    private static Transformer<Object, DetectionResult> detectIsMigrationNeeded(final DetectIsMigrationNeededUseCase detectIsMigrationNeededUseCase) {

        return new Transformer<Object, DetectionResult>() {
            @Override
            public Observable<DetectionResult> call(final Observable<Object> objectObservable) {
                return objectObservable.switchMap(new Func1<Object, Observable<DetectionResult>>() {
                    @Override
                    public Observable<DetectionResult> call(Object object) {
                        return detectIsMigrationNeededUseCase.execute();
                    }
                });
            }
        };
    }

    /**
     * Connects the view's event streams to its sinks and returns one CompositeSubscription;
     * unsubscribing it stops every chain. A null view throws at once.
     */
    Subscription bind(@NotNull final SplashView splashView) {
        Preconditions.checkNotNull(splashView, "view");
        final CompositeSubscription subscription = new CompositeSubscription();

        // Recording the user's reaction in the subject is what lets the flow continue past a soft
        // update, because the SOFT_UPDATE branch on its own only shows the dialog.
        subscription.add(splashView.userReactOnSoftUpdate().subscribe(new Action1<Void>() {
            @Override
            public void call(final Void v) {
                mIsSoftUpdateDialogShown.onNext(Boolean.TRUE);
            }
        }));

        // share() makes every branch below use one subscription to the view trigger, so each
        // trigger runs one version check instead of one per subscriber.
        final Observable<State> appVersionObservable = splashView.checkForceUpdate()
                .compose(validateAppVersion(mAppVersion, mForceUpdateService, mIoScheduler))
                .share();

        final Observable<ForceUpdateStatus> forceUpdateStatusObservable = appVersionObservable
                .compose(getForceUpdateStatus())
                .share();

        subscription.add(RxUi.bind(
                forceUpdateStatusObservable.compose(filterByForceUpdateStatus(ForceUpdateStatus.SOFT_UPDATE)),
                splashView.softUpdateRequired()
        ));

        subscription.add(RxUi.bind(
                forceUpdateStatusObservable.compose(filterByForceUpdateStatus(ForceUpdateStatus.HARD_UPDATE)),
                splashView.hardUpdateRequired()
        ));

        // Any of three events starts migration detection: a failed version fetch, a NO_NEED_UPDATE
        // result, or the user reacting to a soft update. A HARD_UPDATE result triggers none of
        // them, so the flow stops at the hard-update screen.
        final Observable<DetectionResult> detectionResultObservable = Observable.merge(
                appVersionObservable.ofType(FetchingError.class),
                forceUpdateStatusObservable.compose(filterByForceUpdateStatus(ForceUpdateStatus.NO_NEED_UPDATE)),
                mIsSoftUpdateDialogShown.filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(final Boolean isShown) {
                        return isShown;
                    }
                })
        ).compose(detectIsMigrationNeeded(mDetectIsMigrationNeededUseCase)).share();

        // Results other than MIGRATION_NEEDED go on to user-state detection and the identity
        // refresh. Sharing this stream lets the five state filters below reuse a single detection.
        final Observable<UserState> userStateObservable = detectionResultObservable
                .filter(new Func1<DetectionResult, Boolean>() {
                    @Override
                    public Boolean call(final DetectionResult detectionResult) {
                        return detectionResult != DetectionResult.MIGRATION_NEEDED;
                    }
                })
                .compose(hasActiveUser(mDetermineUserStateUseCase, mIoScheduler))
                .compose(updateUserInfoIfNeeded(mIdentityRepository, mIoScheduler))
                .share();

        // Each UserState value has its own view sink, and a state outside these five reaches none
        // of them.
        subscription.add(RxUi.bind(
                userStateObservable.filter(DetermineUserStateUseCase.filterByState(UserState.ACTIVE)),
                splashView.activeUserFound()
        ));

        subscription.add(RxUi.bind(
                userStateObservable.filter(DetermineUserStateUseCase.filterByState(UserState.LOGGED_OUT)),
                splashView.loggedOutUserFound()
        ));

        subscription.add(RxUi.bind(
                userStateObservable.filter(DetermineUserStateUseCase.filterByState(UserState.RETURNING)),
                splashView.returningUserFound()
        ));

        subscription.add(RxUi.bind(
                userStateObservable.filter(DetermineUserStateUseCase.filterByState(UserState.UNKNOWN)),
                splashView.unknownUserFound()
        ));

        subscription.add(RxUi.bind(
                userStateObservable.filter(DetermineUserStateUseCase.filterByState(UserState.NEW_OPCO)),
                splashView.newOpcoUserFound()
        ));

        // MIGRATION_NEEDED results go only here, the opposite of the filter above, so each
        // detection result leads to either migration or user-state detection.
        subscription.add(RxUi.bind(
                detectionResultObservable.filter(new Func1<DetectionResult, Boolean>() {
                    @Override
                    public Boolean call(final DetectionResult detectionResult) {
                        return detectionResult == DetectionResult.MIGRATION_NEEDED;
                    }
                }),
                splashView.startUserMigration()
        ));

        return subscription;
    }
}
