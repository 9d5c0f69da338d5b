/*
 * Connects a VerificationView's input streams to VerificationService calls and routes the
 * resulting loading states back to the view. bind shows the formatted phone number, requests the
 * first code unless VerificationStateRepository says one was already sent, enables the continue
 * button from PinValidator's check for length six, and runs proof and resend requests as the user
 * triggers them. The onboarding state identifier is read once per bind and reused for every
 * request made from that bind. Every subscription goes into one CompositeSubscription that bind
 * returns, and the caller must unsubscribe it to stop all of them.
 */
package com.jaldatro.veon.sdk.onboarding.verification;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.widget.pin.PinValidator;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

final class VerificationPresenter {

  @NotNull
  private final VerificationService mService;

  @NotNull
  private final IdentityRepository mIdentityRepository;

  @NotNull
  private final OnboardingStateRepository mStateRepository;

  @NotNull
  private final VerificationStateRepository mVerificationStateRepository;

  @Inject
  VerificationPresenter(@NotNull VerificationService service,
                        @NotNull IdentityRepository identityRepository,
                        @NotNull OnboardingStateRepository stateRepository,
                        @NotNull VerificationStateRepository verificationStateRepository) {
    mService = Preconditions.checkNotNull(service, "service");
    mIdentityRepository = Preconditions.checkNotNull(identityRepository, "identityRepository");
    mStateRepository = Preconditions.checkNotNull(stateRepository, "stateRepository");
    mVerificationStateRepository = Preconditions.checkNotNull(verificationStateRepository, "verificationsStateRepository");
  }

  /**
   * Passed to PinValidator to decide when the continue button is enabled.
   */
  private static final int PASSCODE_LENGTH = 6;
  /**
   * Joins country prefix and number with one space, e.g. prefix "+1" and number "5550100" give "+1
   * 5550100".
   */
  static final private String MSISDN_FORMAT = "%s %s";

  Subscription bind(@NotNull VerificationView view) {
    Preconditions.checkNotNull(view, "view");
    CompositeSubscription subscription = new CompositeSubscription();

    // The identity is read once here, so later identity changes are not reflected in what the view
    // shows for this bind.
    String msisdn = String.format(MSISDN_FORMAT, mIdentityRepository.getIdentity().getCountryPrefix(), mIdentityRepository.getIdentity().getMsisdn());

    Subscription bindSubscription = RxUi.bind(
            Observable.just(msisdn),
            view.initialMsisdnUpdate());
    subscription.add(bindSubscription);

    // getOnboardingState runs now, while bind executes, and the filter runs at subscription, so a
    // flag already set by an earlier bind skips the challenge entirely.
    final Observable<State> challenge = Observable.just(mStateRepository.getOnboardingState())
            .filter(new Func1<String, Boolean>() {
              @Override
              public Boolean call(String stateIdentifier) {
                return !mVerificationStateRepository.isCodeSent();
              }
            })
            .switchMap(new Func1<String, Observable<? extends State>>() {
              @Override
              public Observable<? extends State> call(String state) {
                return mService.challenge(state);
              }
            })
            .map(new Func1<State, State>() {
              @Override
              public State call(State state) {
                // The flag is set only on success, so a failed challenge leaves it false and the
                // next bind tries again.
                if (state instanceof FetchingCompleted) {
                  mVerificationStateRepository.setCodeSent(true);
                }
                return state;
              }
            });
    // Subscribed with no observer: the challenge's loading states never reach the view, and its
    // only effect here is the code-sent flag.
    subscription.add(challenge
            .subscribe());

    // Each text emission is mapped to a Boolean that drives the continue button.
    final Observable<Boolean> verifyPinLength = view.validateCode().map(PinValidator.getPinValidationFunc(PASSCODE_LENGTH));
    subscription.add(RxUi.bind(verifyPinLength, view.enableContinueButton()));

    // Pairing with a single-item stream makes every entered code emit together with the fixed
    // state id; RxPair holds (state, code) to match proof's argument order.
    final Observable<State> verifyResult = Observable.combineLatest(
            view.verifyCode()
            , Observable.just(mStateRepository.getOnboardingState())
            , new Func2<String, String, RxPair<String, String>>() {
              @Override
              public RxPair<String, String> call(String code, String state) {
                return new RxPair<>(state, code);
              }
            }
    )
            .switchMap(new Func1<RxPair<String, String>, Observable<? extends State>>() {
              @Override
              public Observable<? extends State> call(RxPair<String, String> rxPair) {
                return mService.proof(rxPair.first, rxPair.second);
              }
            })
            .share();

    final Observable<FetchingStart> verifyResult$fetchingStart = verifyResult
            .ofType(FetchingStart.class);
    final Observable<FetchingCompleted> verifyResult$fetchingComplete = verifyResult
            .ofType(FetchingCompleted.class);
    final Observable<FetchingError> verifyResult$fetchingError = verifyResult
            .ofType(FetchingError.class);

    subscription.add(RxUi.bind(verifyResult$fetchingComplete, view.verificationRequestCompleted()));
    subscription.add(RxUi.bind(verifyResult$fetchingError, view.verificationRequestFailed()));
    subscription.add(RxUi.bind(verifyResult$fetchingStart, view.verificationRequestSent()));

    // requestCode only triggers; its Void value is ignored and only the state id is passed on.
    Observable<State> resendCodeResult = Observable.combineLatest(
            view.requestCode()
            , Observable.just(mStateRepository.getOnboardingState())
            , new Func2<Void, String, String>() {
              @Override
              public String call(Void code, String state) {
                return state;
              }
            }
    )
            .switchMap(new Func1<String, Observable<? extends State>>() {
              @Override
              public Observable<? extends State> call(String state) {
                return mService.challenge(state);
              }
            }).share();

    final Observable<FetchingStart> resendResult$fetchingStart = resendCodeResult
            .ofType(FetchingStart.class);
    final Observable<FetchingCompleted> resendResult$fetchingComplete = resendCodeResult
            .ofType(FetchingCompleted.class);
    final Observable<FetchingError> resendResult$fetchingError = resendCodeResult
            .ofType(FetchingError.class);

    subscription.add(RxUi.bind(resendResult$fetchingComplete, view.requestCodeCompleted()));
    subscription.add(RxUi.bind(resendResult$fetchingError, view.requestCodeFailed()));
    subscription.add(RxUi.bind(resendResult$fetchingStart, view.requestCodeSent()));

    // Returning the composite lets the caller stop every stream, including the initial challenge,
    // with one unsubscribe.
    return subscription;
  }
}
