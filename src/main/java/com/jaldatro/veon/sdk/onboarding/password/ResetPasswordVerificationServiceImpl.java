/*
 * Implements the reset-password calls on top of the discovery, password and email-verification
 * APIs, and reports each one as a stream of State values. refreshResetPasswordState looks up the
 * onboarding strategy for the user's phone number and stores that strategy's state string in
 * ResetPasswordStateRepository. resetPassword reads the stored value, and the presenter reads it
 * again before calling proof, so the refresh must have stored a value before the other two calls
 * run. Every stream subscribes on the injected I/O scheduler, which moves network work off the
 * caller's thread.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryApi;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.Strategy;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.wayf.ResetPasswordStateRepository;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func1;

public class ResetPasswordVerificationServiceImpl implements ResetPasswordVerificationService {
    private static final String PLUS_SIGN = "+";

    @NotNull
    private final PasswordApi mPasswordApi;

    @NotNull
    private final DiscoveryApi mDiscoveryApi;

    @NotNull
    private final EmailVerificationApi mEmailVerificationApi;

    @NotNull
    private final IdentityRepository mIdentityRepository;

    @NotNull
    private final ResetPasswordStateRepository mStateRepository;

    @NotNull
    private final Scheduler mIoScheduler;

    @Inject
    public ResetPasswordVerificationServiceImpl(@NotNull PasswordApi passwordApi
            , @NotNull DiscoveryApi discoveryApi
            , @NotNull EmailVerificationApi emailVerificationApi
            , @NotNull IdentityRepository identityRepository
            , @NotNull ResetPasswordStateRepository stateRepository
            , @NotNull Scheduler ioScheduler) {
        mPasswordApi = Preconditions.checkNotNull(passwordApi, "passwordApi");
        mDiscoveryApi = Preconditions.checkNotNull(discoveryApi, "discoveryApi");
        mEmailVerificationApi = Preconditions.checkNotNull(emailVerificationApi, "emailVerificationApi");
        mIdentityRepository = Preconditions.checkNotNull(identityRepository, "identityRepository");
        mStateRepository = Preconditions.checkNotNull(stateRepository, "stateRepository");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");
    }

    @NotNull
    @Override
    public Observable<State> refreshResetPasswordState() {
        // The identity and number are read when this method is called, not on subscription; a null
        // identity throws here rather than through the returned stream.
        Identity identity = mIdentityRepository.getIdentity();
        // Example: a prefix of +44 and a number of 7700900000 give +447700900000.
        String completeMsisdn = String.valueOf(identity.getCountryPrefix()) + identity.getMsisdn();

        Observable<String> cleanMsisdn = Observable.just(completeMsisdn).map(new Func1<String, String>() {
            @Override
            public String call(String msisdn) {
                      /* a proper MSISDN has no leading plus sign,
                       * but in some cases it has one,
                       * so we have to strip it
                      */
                if (msisdn.startsWith(PLUS_SIGN)) {
                    // Only one leading plus is removed: +447700900000 becomes 447700900000, while
                    // a value starting with two plus signs keeps one.
                    return msisdn.substring(1);
                } else {
                    return msisdn;
                }
            }
        });

        // switchMap over the single-item source just chains the discovery call. Its result passes
        // through the loading transformer, so callers receive start, completion or error states,
        // and subscribeOn moves the whole chain onto the I/O scheduler.
        return cleanMsisdn.switchMap(new Func1<String, Observable<? extends State>>() {
            @Override
            public Observable<? extends State> call(String msisdn) {
                return mDiscoveryApi.getOnboardingStateWithMsisdn(msisdn).compose(new RxStatefulLoadingTransformer<Strategy>())
                        .doOnNext(new Action1<State>() {
                            @Override
                            public void call(State state) {
                                // The side effect runs only on success with non-null content,
                                // which is cast to Strategy to match the transformer's type. An
                                // error or empty content leaves the previously stored reset state
                                // unchanged.
                                if (state instanceof FetchingCompleted) {
                                    Strategy strategy = (Strategy) ((FetchingCompleted) state).getContent();
                                    if (strategy != null) {
                                        String resetState = strategy.getState();
                                        // This is the value that resetPassword and the presenter's
                                        // proof call read later.
                                        mStateRepository.setResetState(resetState);
                                    }
                                }
                            }
                        });
            }
        }).subscribeOn(mIoScheduler);
    }

    @NotNull
    @Override
    public Observable<State> resetPassword() {
        // The reset state is read when this method is called, so a later refresh does not change a
        // stream that has already been built.
        return mPasswordApi.resetPassword(mStateRepository.getResetState())
                .compose(new RxStatefulLoadingTransformer<>())
                .subscribeOn(mIoScheduler);
    }

    @NotNull
    @Override
    public Observable<State> proof(@NotNull String state, @NotNull CharSequence pin) {
        // The state argument is passed through unchanged; the presenter supplies the value stored
        // by refreshResetPasswordState.
        return mEmailVerificationApi.proofEmailChallange(state, pin)
                .compose(new RxStatefulLoadingTransformer<>())
                .subscribeOn(mIoScheduler);
    }
}
