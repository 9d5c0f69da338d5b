/*
 * Implements both verification calls by taking the VerificationApi observable, composing it with
 * RxStatefulLoadingTransformer so callers receive loading states, and subscribing on the injected
 * io scheduler. proof supplies an ErrorTransformer that sorts failed HTTP responses into a
 * code-verification error or an unknown error by status code; challenge uses the transformer
 * without one.
 */
package com.jaldatro.veon.sdk.onboarding.verification;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.error.ErrorTransformer;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiErrorCode;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiException;
import com.jaldatro.common.rx.loaders.stateful.states.State;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;

public class VerificationServiceImpl implements VerificationService {

    private final VerificationApi mVerificationApi;

    @NotNull
    private final Scheduler mIoScheduler;

    @Inject
    public VerificationServiceImpl(@NotNull final VerificationApi verificationApi,
                                   @Named("onboarding.scheduler_io") @NotNull Scheduler ioScheduler) {
        mVerificationApi = Preconditions.checkNotNull(verificationApi, "verificationApi");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");
    }

    @Override
    public Observable<State> challenge(@NotNull final String stateIdentifier) {
        Preconditions.checkNotNull(stateIdentifier, "state");

        // subscribeOn comes after compose, so subscribing to the whole chain, request included,
        // happens on the io scheduler.
        return mVerificationApi.challenge(stateIdentifier).compose(new RxStatefulLoadingTransformer<>()).subscribeOn(mIoScheduler);
    }

    @Override
    public Observable<State> proof(@NotNull final String stateIdentifier, @NotNull String proofCode) {
        Preconditions.checkNotNull(stateIdentifier, "state");
        Preconditions.checkNotNull(proofCode, "proof");

        return mVerificationApi.proof(stateIdentifier, proofCode)
            .compose(new RxStatefulLoadingTransformer<>(new ErrorTransformer() {
              @Override
              public VeonApiException transform(@NotNull final Response response) {
                // Status 400 through 499 means the code was rejected, e.g. 404 gives
                // CODE_VERIFICATION_ERROR with "Challenge Not Proved", while 500 or 399 fall
                // through to UNKNOWN.
                if (response.code() >= 400 && response.code() < 500)
                  return new VeonApiException(VeonApiErrorCode.CODE_VERIFICATION_ERROR, response.code(), "Challenge Not Proved");

                // all other errors
                return new VeonApiException(VeonApiErrorCode.UNKNOWN, response.code(), "Unknown error.");
              }
            })).subscribeOn(mIoScheduler);
    }

}
