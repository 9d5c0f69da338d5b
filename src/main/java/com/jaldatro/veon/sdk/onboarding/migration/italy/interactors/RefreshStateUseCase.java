/*
 * Fetches the server's onboarding state for the stored phone number, caches it locally and reports
 * progress as loading states. execute reads the identity and extracts the msisdn, then queries the
 * discovery API. On each completed state whose strategy is non-null, it writes the strategy's
 * state into the onboarding state repository. This is the same value MigrateAccountUseCase later
 * puts into its request. Errors end the stream with a FetchingError carrying the original
 * throwable.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy.interactors;

import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryApi;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.Strategy;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

public final class RefreshStateUseCase {

    @NotNull
    private final IdentityRepository mIdentityRepository;

    @NotNull
    private final OnboardingStateRepository mOnboardingStateRepository;

    @NotNull
    private final DiscoveryApi mDiscoveryApi;

    @NotNull
    private final Scheduler mIoScheduler;


    @Inject
    public RefreshStateUseCase(@NotNull IdentityRepository identityRepository,
                               @NotNull OnboardingStateRepository onboardingStateRepository,
                               @NotNull DiscoveryApi discoveryApi,
                               @Named("onboarding.scheduler_io") @NotNull Scheduler ioScheduler) {
        mIdentityRepository = checkNotNull(identityRepository, "identityRepository");
        mOnboardingStateRepository = checkNotNull(onboardingStateRepository, "onboardingStateRepository");
        mDiscoveryApi = checkNotNull(discoveryApi, "discoveryApi");
        mIoScheduler = checkNotNull(ioScheduler, "ioScheduler");
    }


    /**
     * subscribeOn is applied to the whole chain, so the identity read, the msisdn mapping and the
     * API call all start on the I/O scheduler once someone subscribes.
     */
    public Observable<State> execute() {
        return Observable.fromCallable(new Func0<Identity>() {
            @Override
            public Identity call() {
                return mIdentityRepository.getIdentity();
            }
        })
                .map(new Func1<Identity, String>() {
                    @Override
                    public String call(Identity identity) {
                        // Same msisdn format as the migration request: the full number without the
                        // sign, as a string.
                        return identity.getFullPhoneNumberWithoutSign().toString();
                    }
                })
                .switchMap(new Func1<String, Observable<? extends State>>() {
                    @Override
                    public Observable<? extends State> call(String msisdn) {
                        return mDiscoveryApi.getOnboardingStateWithMsisdn(msisdn)
                                .compose(new RxStatefulLoadingTransformer<Strategy>())
                                .doOnNext(new Action1<State>() {
                                    @Override
                                    public void call(State state) {
                                        if (state instanceof FetchingCompleted) {
                                            // The content is cast to Strategy, matching the type
                                            // given to the transformer above.
                                            final Strategy strategy = (Strategy) ((FetchingCompleted) state).getContent();
                                            // A completed state without content leaves the stored
                                            // onboarding state untouched, and the state is still
                                            // passed on.
                                            if (strategy != null) {
                                                final String onboardingState = strategy.getState();
                                                mOnboardingStateRepository.setOnboardingState(onboardingState);
                                            }
                                        }
                                    }
                                });
                    }
                })
                .onErrorReturn(new Func1<Throwable, State>() {
                    @Override
                    public State call(Throwable throwable) {
                        // Unlike the migration use case, the throwable is passed on without being
                        // wrapped.
                        return new FetchingError(throwable);
                    }
                })
                .subscribeOn(mIoScheduler);
    }
}
