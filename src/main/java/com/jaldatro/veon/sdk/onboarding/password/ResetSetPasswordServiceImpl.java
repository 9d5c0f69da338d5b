/*
 * Sends the new password through PasswordApi together with the reset state held in
 * ResetPasswordStateRepository, and turns the call into a stream of loading states. When a
 * FetchingCompleted state passes through, the reset state is copied into
 * OnboardingStateRepository. The subscription to the API call happens on the injected scheduler.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.wayf.ResetPasswordStateRepository;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;

public class ResetSetPasswordServiceImpl implements ResetSetPasswordService {

  @NotNull
  private final PasswordApi mPasswordApi;
  @NotNull
  private final ResetPasswordStateRepository mStateRepository;
  @NotNull
  private final OnboardingStateRepository mOnboardingStateRepository;
  @NotNull
  private final Scheduler mIoScheduler;

  @Inject
  public ResetSetPasswordServiceImpl(@NotNull final PasswordApi passwordApi, @NotNull final ResetPasswordStateRepository stateRepository, @NotNull final OnboardingStateRepository onboardingStateRepository, @NotNull final Scheduler scheduler) {
    mPasswordApi = Preconditions.checkNotNull(passwordApi, "passwordApi");
    mStateRepository = Preconditions.checkNotNull(stateRepository, "stateRepository");
    mOnboardingStateRepository = Preconditions.checkNotNull(onboardingStateRepository, "onboardingStateRepository");
    mIoScheduler = Preconditions.checkNotNull(scheduler, "scheduler");
  }

  @Override
  public Observable<State> setPassword(@NotNull final CharSequence password) {
    Preconditions.checkNotNull(password, "password");

    // The reset state is read once here, when the observable is built, and read again inside
    // doOnNext at completion. A change to the repository in between is what ends up in the
    // onboarding state.
    return mPasswordApi
        .setPassword(mStateRepository.getResetState(), password)
        .compose(new RxStatefulLoadingTransformer<>())
        .doOnNext(new Action1<State>() {
          @Override
          public void call(final State state) {
            if (state instanceof FetchingCompleted) {
              mOnboardingStateRepository.setOnboardingState(mStateRepository.getResetState());
            }
          }
        })
        .subscribeOn(mIoScheduler);
  }

}
