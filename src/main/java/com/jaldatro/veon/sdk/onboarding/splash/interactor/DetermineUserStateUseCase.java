/*
 * Works out which kind of user is starting the splash flow from three signals: whether a token
 * refresh completes, whether the stored identity has its keep-me-logged-in flag set, and whether
 * that identity holds a non-blank msisdn. getUserStateObservable zips the three into one UserState
 * and then passes it through detectWithHeaderEnrichment. For UNKNOWN, when header enrichment is
 * available, that step asks the discovery service to detect the msisdn, stores an identity built
 * from it, and looks up whether the subscriber is new or existing. Every resulting state is
 * written to the USER_STATE analytics user property, and getUserState re-runs the whole evaluation
 * on each upstream emission.
 */
package com.jaldatro.veon.sdk.onboarding.splash.interactor;

import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.veon.sdk.localisation.countries.CountryRepository;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationService;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryService;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.ExistingSubscriber;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.NewSubscriber;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.Strategy;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;
import com.jaldatro.veon.sdk.onboarding.model.response.DetectMsisdnResponse;
import com.jaldatro.veon.sdk.onboarding.splash.HeaderEnrichmentAvailability;
import com.jaldatro.veon.sdk.onboarding.splash.states.UserState;
import com.jaldatro.veon.sdk.onboarding.utils.MsisdnUtils;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func3;

/**
 * Holds only injected collaborators and no mutable state; the identity is read inside deferred
 * observables, so each subscription sees the identity as it is at subscribe time.
 */
public final class DetermineUserStateUseCase {
    @NotNull
    private final IdentityRepository mIdentityRepository;
    @NotNull
    private final AuthenticationService mAuthenticationService;
    @NotNull
    private final HeaderEnrichmentAvailability mHeaderEnrichmentAvailability;
    @NotNull
    private final DiscoveryService mDiscoveryService;
    @NotNull
    private final CountryRepository mCountryRepository;

    @Inject
    public DetermineUserStateUseCase(@NotNull IdentityRepository identityRepository,
            @NotNull AuthenticationService authenticationService,
            @NotNull HeaderEnrichmentAvailability headerEnrichmentAvailability,
            @NotNull DiscoveryService discoveryService,
            @NotNull CountryRepository countryRepository) {
        mIdentityRepository = Preconditions.checkNotNull(identityRepository, "identityRepository");
        mAuthenticationService = Preconditions.checkNotNull(authenticationService, "authenticationService");
        mHeaderEnrichmentAvailability = Preconditions.checkNotNull(headerEnrichmentAvailability, "headerEnrichmentAvailability");
        mDiscoveryService = Preconditions.checkNotNull(discoveryService, "discoveryService");
        mCountryRepository = Preconditions.checkNotNull(countryRepository, "countryRepository");
    }

    /**
     * Merges a detected msisdn into the stored identity, starting from a fresh Identity when none
     * is stored. Nothing is written if the response, its msisdn or the split result is null. The
     * first part of the split becomes the country prefix and the second part the msisdn. The opco
     * is derived from the full msisdn, and the identity is marked as not an opco with association
     * not possible.
     */
    private static void updateIdentityforHeaderEnrichment(
            @Nullable DetectMsisdnResponse detectMsisdnResponse,
            @NotNull IdentityRepository identityRepository,
            @NotNull CountryRepository countryRepository) {
        Preconditions.checkNotNull(identityRepository, "identityRepository");
        Preconditions.checkNotNull(countryRepository, "countryRepository");

        if (detectMsisdnResponse != null) {
            final String msisdn = detectMsisdnResponse.getMsisdn();

            if (msisdn != null) {
                final RxPair<String,String> countryPrefixAndMsisdn = MsisdnUtils.splitMsisdn(countryRepository, msisdn);

                if (countryPrefixAndMsisdn != null) {
                    Identity identity = identityRepository.getIdentity();
                    if (identity == null) {
                        identity = new Identity();
                    }

                    Opco opco = MsisdnUtils.getOpcoFromMsisdn(countryRepository, msisdn);

                    identity = identity.newBuilder()
                            .withCountryPrefix(countryPrefixAndMsisdn.first)
                            .withAssociatedOpCo(opco.getValue())
                            .withIsOpCo(false)
                            .withAssociationStatus(AssociationStatus.ASSOCIATION_NOT_POSSIBLE.toValue())
                            .withMsisdn(countryPrefixAndMsisdn.second).build();
                    identityRepository.storeIdentity(identity);
                }
            }
        }
    }

    /**
     * Builds the side effect that maps a state to its USER_STATE value. The flag only changes
     * RETURNING and UNKNOWN: RETURNING with true gives header_returning_user, and with false gives
     * returning_user. In this class NEW_OPCO comes only from the header-enrichment path, so it has
     * a single value.
     */
    private static Action1<UserState> sendToAnalytics(final boolean valuesFromHeaderEnrichment) {
        return new Action1<UserState>() {
            @Override
            public void call(final UserState userState) {
                String value;

                switch (userState) {
                    case NEW_OPCO:
                        value = "header_new_opco_user";
                        break;

                    case ACTIVE:
                        value = "active_user";
                        break;

                    case RETURNING:
                        value = valuesFromHeaderEnrichment
                                ? "header_returning_user"
                                : "returning_user";
                        break;

                    case LOGGED_OUT:
                        value = "logged_out_user";
                        break;

                    case UNKNOWN:
                    default:
                        value = valuesFromHeaderEnrichment ? "header_unknown_user" : "unknown_user";
                }

                Analytics.getInstance().setUserProperty("USER_STATE", value);
            }
        };
    }

    /**
     * defer moves the identity read to subscription time; the result is true only for a non-blank
     * msisdn, and a missing identity passes null to the blank check.
     */
    private Observable<Boolean> knownMsisdn() {
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                Identity identity = mIdentityRepository.getIdentity();
                CharSequence msisdn = identity != null ? identity.getMsisdn() : null;
                return Observable.just(!Strings.isBlank(msisdn));
            }
        });
    }

    /**
     * Also deferred; a missing identity counts as not keeping the user logged in.
     */
    private Observable<Boolean> keepMeLoggedIn() {
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                Identity identity = mIdentityRepository.getIdentity();
                return Observable.just(identity != null && identity.isKeepMeLoggedIn());
            }
        });
    }

    /**
     * Drops the FetchingStart state of the refresh and maps each later state to whether it is
     * FetchingCompleted, so any other end state reads as an invalid token. zip pairs only the
     * first such value with the single values of the other two sources.
     */
    private Observable<Boolean> areTokenValid() {
        return mAuthenticationService.refreshToken()
                .filter(new Func1<State, Boolean>() {
                    @Override
                    public Boolean call(State state) {
                        return !(state instanceof FetchingStart);
                    }
                })
                .map(new Func1<State, Boolean>() {
                    @Override
                    public Boolean call(State state) {
                        return state instanceof FetchingCompleted;
                    }
                });
    }

    /**
     * switchMap drops any detection still running for an earlier upstream state when a new one
     * arrives. Only UNKNOWN with header enrichment available triggers detection; every other state
     * passes through unchanged.
     */
    Observable.Transformer<UserState,UserState> detectWithHeaderEnrichment() {
        return new Observable.Transformer<UserState, UserState>() {
            @Override
            public Observable<UserState> call(final Observable<UserState> userStates) {
                return userStates.switchMap(new Func1<UserState, Observable<? extends UserState>>() {
                    @Override
                    public Observable<? extends UserState> call(final UserState userState) {

                        if (userState == UserState.UNKNOWN && mHeaderEnrichmentAvailability.shouldDetectMsisdnWithHeaderEnrichment()) {
                            // Only a completed detection is used. If detection ends without one,
                            // the defaultIfEmpty after the switchMap still yields UNKNOWN, which
                            // is reported with the header flag.
                            return mDiscoveryService.detectMsisdn()
                                    .ofType(FetchingCompleted.class)
                                    .switchMap(new Func1<FetchingCompleted, Observable<? extends UserState>>() {
                                        @Override
                                        public Observable<? extends UserState> call(FetchingCompleted fetchingCompleted) {
                                            final DetectMsisdnResponse response = Objects.uncheckedCast(fetchingCompleted.getContent());

                                            // A null or undetected response gives UNKNOWN and
                                            // leaves the stored identity untouched.
                                            if (response != null && response.isDetected()) {
                                                // The identity is stored before the user-type
                                                // lookup, so it stays updated even when the lookup
                                                // yields no completed state.
                                                updateIdentityforHeaderEnrichment(response, mIdentityRepository, mCountryRepository);

                                                return mDiscoveryService.getUserTypeWithToken(response.getMsisdn(), response.getToken())
                                                        .ofType(FetchingCompleted.class)
                                                        .map(new Func1<FetchingCompleted, UserState>() {
                                                            @Override
                                                            public UserState call(FetchingCompleted fetchingCompleted) {
                                                                final Strategy strategy = Objects.uncheckedCast(fetchingCompleted.getContent());
                                                                // NewSubscriber maps to NEW_OPCO and
                                                                // ExistingSubscriber to RETURNING; any other
                                                                // strategy, or null, gives UNKNOWN, and a lookup
                                                                // with no completed state also ends in UNKNOWN.
                                                                return strategy instanceof NewSubscriber
                                                                        ? UserState.NEW_OPCO
                                                                        : (strategy instanceof ExistingSubscriber
                                                                        ? UserState.RETURNING
                                                                        : UserState.UNKNOWN);
                                                            }
                                                        }).defaultIfEmpty(UserState.UNKNOWN);
                                            } else {
                                                return Observable.just(UserState.UNKNOWN);
                                            }
                                        }
                                    }).defaultIfEmpty(UserState.UNKNOWN)
                                    .doOnNext(sendToAnalytics(true));
                        } else {
                            // States that skip detection are reported with the flag false, so an
                            // UNKNOWN here is logged as unknown_user.
                            return Observable.just(userState)
                                    .doOnNext(sendToAnalytics(false));
                        }
                    }
                });
            }
        };
    }

    /**
     * Predicate for filter that keeps only states equal to the given one; enum constants are
     * singletons, so == is a correct comparison.
     */
    public static Func1<UserState, Boolean> filterByState(final UserState userState) {
        return new Func1<UserState, Boolean>() {
            @Override
            public Boolean call(UserState state) {
                return userState == state;
            }
        };
    }

    /**
     * Emits once the refresh gives its first non-start state, then completes after the
     * header-enrichment step finishes.
     */
    public Observable<UserState> getUserStateObservable() {
        return Observable.zip(areTokenValid(), keepMeLoggedIn(), knownMsisdn(), new Func3<Boolean, Boolean, Boolean, UserState>() {
            @Override
            public UserState call(Boolean isTokenValid, Boolean keepMeLoggedIn, Boolean knownMsisdn) {
                UserState userState;

                // Example: a failed refresh with keep-me-logged-in true and a known msisdn gives
                // RETURNING; keep-me-logged-in false with a known msisdn gives LOGGED_OUT whatever
                // the token; an unknown msisdn always gives UNKNOWN.
                if (isTokenValid && keepMeLoggedIn && knownMsisdn) {
                    userState = UserState.ACTIVE;
                } else if (!isTokenValid && keepMeLoggedIn && knownMsisdn) {
                    userState = UserState.RETURNING;
                } else if (!keepMeLoggedIn && knownMsisdn) {
                    userState = UserState.LOGGED_OUT;
                } else {
                    userState = UserState.UNKNOWN;
                }

                return userState;
            }
        }).compose(detectWithHeaderEnrichment());
    }

    /**
     * Ignores the upstream value itself and starts a fresh evaluation for each emission; switchMap
     * drops the previous evaluation if it is still running.
     */
    public <T> Observable.Transformer<T, UserState> getUserState() {
        return new Observable.Transformer<T, UserState>() {
            @Override
            public Observable<UserState> call(Observable<T> someObservable) {
                return someObservable.switchMap(new Func1<T, Observable<? extends UserState>>() {
                    @Override
                    public Observable<? extends UserState> call(T t) {
                        return getUserStateObservable();
                    }
                });
            }
        };
    }
}
