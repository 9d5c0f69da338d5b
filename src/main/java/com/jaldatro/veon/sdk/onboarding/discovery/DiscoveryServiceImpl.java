/*
 * Implements discovery by calling the discovery and detection APIs and turning each call into a
 * stream of loading states. A user-type lookup runs two requests in order. It first fetches the
 * endpoint map for the number and saves the endpoint URLs and country ISO code as a side effect.
 * Only after that completes does it fetch the onboarding strategy and save its state string. These
 * side effects write into the shared WayfRepository, IdentityRepository and
 * OnboardingStateRepository, and network work is subscribed on the injected IO scheduler.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.discovery.model.Endpoint;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.Strategy;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.EndpointsResponse;
import com.jaldatro.veon.sdk.onboarding.wayf.WayfRepository;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;

public class DiscoveryServiceImpl implements DiscoveryService {

    /**
     * Prefix removed from a number before it is sent to the discovery API.
     */
    private static final String PLUS_SIGN = "+";

    @NotNull
    private final DiscoveryApi mDiscoveryApi;
    @NotNull
    private final DetectionApi mDetectionApi;
    @NotNull
    private final Scheduler mIoScheduler;
    @NotNull
    private final WayfRepository mWayfRepository;
    @NotNull
    private final IdentityRepository mIdentityRepository;
    private final OnboardingStateRepository mStateRepository;

    @Inject
    public DiscoveryServiceImpl(@NotNull DiscoveryApi discoveryApi, @NotNull DetectionApi detectionApi,
                                @NotNull Scheduler ioScheduler, @NotNull WayfRepository wayfRepository,
                                @NotNull final IdentityRepository identityRepository,
                                @NotNull final OnboardingStateRepository onboardingStateRepository) {
        mDiscoveryApi = checkNotNull(discoveryApi, "discoveryApi");
        mDetectionApi = checkNotNull(detectionApi, "detectionApi");
        mIoScheduler = checkNotNull(ioScheduler, "ioScheduler");
        mWayfRepository = checkNotNull(wayfRepository, "wayfRepository");
        mIdentityRepository = checkNotNull(identityRepository, "identityRepository");
        mStateRepository = checkNotNull(onboardingStateRepository, "onboardingStateRepository");
    }

    @Override
    public Observable<State> getUserType(@NotNull Observable<String> msisdn) {

        checkNotNull(msisdn, "msisdn");

        // One leading plus is removed from each incoming number; for example "+447700900123"
        // becomes "447700900123". Only the first character is checked, so "0044..." is sent
        // unchanged.
        return msisdn
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String msisdn) {
                        return msisdn.startsWith(PLUS_SIGN) ? msisdn.substring(1) : msisdn;
                    }
                })
                .switchMap(new Func1<String, Observable<State>>() {
                    @Override
                    public Observable<State> call(final String msisdn) {

                        // switchMap drops the chain for an older number when a new one arrives.
                        // The endpoint response is saved and then wrapped as loading states. A
                        // completed endpoint fetch is replaced by the strategy fetch, which passes
                        // on only its completed or error state. Any other state from the endpoint
                        // phase is passed on as is, and no strategy request is made for it.
                        return mDiscoveryApi.getEndpoints(msisdn)
                                .doOnNext(saveEndpoints())
                                .compose(new RxStatefulLoadingTransformer<EndpointsResponse>())
                                .switchMap(new Func1<State, Observable<? extends State>>() {
                                    @Override
                                    public Observable<? extends State> call(final State state) {
                                        if (state instanceof FetchingCompleted) {
                                            return mDiscoveryApi.getOnboardingStateWithMsisdn(msisdn)
                                                    .doOnNext(saveOnboardingState())
                                                    .compose(new RxStatefulLoadingTransformer<Strategy>())
                                                    .filter(new Func1<State, Boolean>() {
                                                        @Override
                                                        public Boolean call(State state) {
                                                            return state instanceof FetchingCompleted ||
                                                                    state instanceof FetchingError;
                                                        }
                                                    });
                                        } else {
                                            return Observable.just(state);
                                        }
                                    }
                                })
                                .subscribeOn(mIoScheduler);
                    }
                });
    }

    @Override
    public Observable<State> getUserTypeWithToken(@NotNull final String msisdn, @NotNull final String token) {
        checkNotNull(msisdn, "msisdn");
        checkNotNull(token, "token");

        // Uses the same two-step chain as getUserType, but the strategy is fetched by token. The
        // number is sent as given, with no plus removal and no outer switchMap, because there is a
        // single number.
        return mDiscoveryApi.getEndpoints(msisdn)
                .doOnNext(saveEndpoints())
                .compose(new RxStatefulLoadingTransformer<EndpointsResponse>())
                .switchMap(new Func1<State, Observable<? extends State>>() {
                    @Override
                    public Observable<? extends State> call(final State state) {
                        if (state instanceof FetchingCompleted) {
                            return mDiscoveryApi.getOnboardingStateWithToken(token)
                                    .doOnNext(saveOnboardingState())
                                    .compose(new RxStatefulLoadingTransformer<Strategy>())
                                    .filter(new Func1<State, Boolean>() {
                                        @Override
                                        public Boolean call(State state) {
                                            return state instanceof FetchingCompleted ||
                                                    state instanceof FetchingError;
                                        }
                                    });
                        } else {
                            return Observable.just(state);
                        }
                    }
                })
                .subscribeOn(mIoScheduler);
    }

    @Override
    public Observable<State> detectMsisdn() {

        // Detection is a single request wrapped in loading states, and nothing is saved here.
        return mDetectionApi.detectMsisdn()
                .compose(new RxStatefulLoadingTransformer<>())
                .subscribeOn(mIoScheduler);
    }

    /**
     * A fresh action is built for each chain. It is used in doOnNext, so it runs before the
     * response is turned into a loading state.
     */
    private Action1<Response<Strategy>> saveOnboardingState() {
        return new Action1<Response<Strategy>>() {
            @Override
            public void call(Response<Strategy> response) {
                // An Identity is stored even when the strategy call fails; an existing one is
                // stored back unchanged.
                Identity identity = mIdentityRepository.getIdentity();
                if (identity == null) {
                    identity = new Identity();
                }
                mIdentityRepository.storeIdentity(identity);

                if (response.isSuccessful()) {
                    Strategy strategy = response.body();
                    // Only the strategy's state string is persisted here; the presenter reads the
                    // Strategy from the completed state.
                    mStateRepository.setOnboardingState(strategy.getState());
                } else {
                    // A failed response resets the stored state and then throws through
                    // Exceptions.propagate, which turns this emission into an error of the stream.
                    mStateRepository.setOnboardingState("");
                    Exceptions.propagate(new Exception(""));
                }
            }
        };
    }

    /**
     * Runs in doOnNext on the endpoint response before it becomes a loading state, so the saved
     * endpoints are in place before the strategy request starts.
     */
    private Action1<Response<EndpointsResponse>> saveEndpoints() {
        return new Action1<Response<EndpointsResponse>>() {
            @Override
            public void call(Response<EndpointsResponse> response) {

                if (response.isSuccessful()) {
                    EndpointsResponse endpointsResponse = response.body();

                    // Flattens the response's name-to-Endpoint map into a name-to-URL map and
                    // saves it. For example, an entry "auth" mapped to an Endpoint with URL u
                    // becomes "auth" mapped to u.
                    HashMap<String, String> endpoints = new HashMap<>();
                    for (Map.Entry<String, Endpoint> entry : endpointsResponse.getEndpoints().entrySet()) {
                        endpoints.put(entry.getKey(), entry.getValue().getUrl());
                    }
                    mWayfRepository.saveEndpoints(endpoints);
                    storeCountryCodeIso(mIdentityRepository, endpointsResponse.getCountry());
                } else {
                    // On failure the saved endpoints become an empty map and the country ISO is
                    // set to null before the error is thrown, so no values from an earlier number
                    // survive.
                    mWayfRepository.saveEndpoints(new HashMap<String, String>());
                    storeCountryCodeIso(mIdentityRepository, null);
                    Exceptions.propagate(new Exception(""));
                }
            }
        };
    }

    /**
     * Writes the ISO code into the stored Identity, creating one when none exists. A null code is
     * passed to the builder as is rather than skipped.
     */
    private static void storeCountryCodeIso(@NotNull final IdentityRepository identityRepository,
                                            @Nullable final String countryCodeIso) {

        checkNotNull(identityRepository, "identityRepository");

        Identity identity = identityRepository.getIdentity();

        if (identity == null) {
            identity = new Identity.Builder()
                    .withCountryCodeIso(countryCodeIso)
                    .build();
        } else {
            identity = identity.newBuilder()
                    .withCountryCodeIso(countryCodeIso)
                    .build();
        }
        identityRepository.storeIdentity(identity);
    }
}
