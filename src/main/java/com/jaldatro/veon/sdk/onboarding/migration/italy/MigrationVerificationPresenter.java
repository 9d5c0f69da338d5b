/*
 * Wires a phone-code verification screen to the verification service: bind() reads the stored
 * identity and onboarding state once, then sets up separate Rx pipelines for showing the number,
 * sending the first code, checking code length, submitting a code and resending. The first
 * challenge runs only while the verification state repository says no code was sent, and within
 * bind only a completed first challenge sets that flag, so rebinding does not send the first code
 * again. Submit and resend split the service's FetchingStart, FetchingCompleted and FetchingError
 * states into separate view sinks, and every binding lands in one CompositeSubscription returned
 * to the caller.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationService;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationStateRepository;
import com.jaldatro.veon.sdk.widget.pin.PinValidator;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public final class MigrationVerificationPresenter
{
    /**
     * Country prefix, a space, then the national number; a prefix of +39 and a number of
     * 3331234567 give "+39 3331234567".
     */
    private static final String MSISDN_FORMAT = "%s %s";
    /**
     * Code length handed to PinValidator; the continue button follows the validator's verdict for
     * this length.
     */
    private static final int PASSCODE_LENGTH = 6;

    @NotNull
    private final VerificationService mService;
    @NotNull
    private final IdentityRepository mIdentityRepository;
    @NotNull
    private final OnboardingStateRepository mStateRepository;
    /**
     * Holds the code-sent flag that outlives a single bind, which is what keeps the first
     * challenge from repeating.
     */
    @NotNull
    private final VerificationStateRepository mVerificationStateRepository;

    @Inject
    MigrationVerificationPresenter(@NotNull final VerificationService service,
                                   @NotNull final IdentityRepository identityRepository,
                                   @NotNull final OnboardingStateRepository stateRepository,
                                   @NotNull final VerificationStateRepository verificationStateRepository)
    {
        mService = Preconditions.checkNotNull(service, "service");
        mIdentityRepository = Preconditions.checkNotNull(identityRepository, "identityRepository");
        mStateRepository = Preconditions.checkNotNull(stateRepository, "stateRepository");
        mVerificationStateRepository = Preconditions.checkNotNull(verificationStateRepository, "verificationsStateRepository");
    }

    /**
     * Needs an identity in the repository, since both of its fields are read without a null check.
     * Identity and onboarding state are read once here, so later changes to them do not reach this
     * binding.
     */
    Subscription bind(@NotNull final MigrationVerificationView view)
    {
        Preconditions.checkNotNull(view, "view");
        final CompositeSubscription subscription = new CompositeSubscription();

        //sets user msisdn
        final String msisdn = String.format(MSISDN_FORMAT, mIdentityRepository.getIdentity().getCountryPrefix(), mIdentityRepository.getIdentity().getMsisdn());

        subscription.add(RxUi.bind(Observable.just(msisdn), view.initialMsisdnUpdate()));

        //starts verification process performing one-time challenge requests
        final Observable<State> challenge = Observable.just(mStateRepository.getOnboardingState())
                .filter(new Func1<String, Boolean>()
                {
                    @Override
                    public Boolean call(final String s)
                    {
                        // Drops the onboarding state when a code was already sent, so the stream
                        // completes empty and no challenge request is made.
                        return !mVerificationStateRepository.isCodeSent();
                    }
                })
                .switchMap(new Func1<String, Observable<? extends State>>()
                {
                    @Override
                    public Observable<? extends State> call(final String state)
                    {
                        return mService.challenge(state);
                    }
                })
                .map(new Func1<State, State>()
                {
                    @Override
                    public State call(final State state)
                    {
                        // Only success marks the code as sent; on FetchingError the flag stays
                        // false and the next bind tries again.
                        if (state instanceof FetchingCompleted)
                        {
                            mVerificationStateRepository.setCodeSent(true);
                        }

                        return state;
                    }
                });

        // Subscribed without a view sink, so the first challenge's progress and errors are not
        // shown; only its effect on the code-sent flag matters.
        subscription.add(challenge.subscribe());

        //validates pin code input length
        final Observable<Boolean> verifyPinLength = view.validateCode()
                .map(PinValidator.getPinValidationFunc(PASSCODE_LENGTH));

        subscription.add(RxUi.bind(verifyPinLength, view.enableContinueButton()));

        //handles code verification requests
        final Observable<State> verifyResult = Observable
                .combineLatest(view.verifyCode(), Observable.just(mStateRepository.getOnboardingState()), new Func2<String, String, RxPair<String, String>>()
                {
                    @Override
                    public RxPair<String, String> call(final String code, final String state)
                    {
                        // Pair order is state first, code second, matching proof(state, code); the
                        // lambda's parameters arrive in the opposite order.
                        return new RxPair<>(state, code);
                    }
                })
                .switchMap(new Func1<RxPair<String, String>, Observable<? extends State>>()
                {
                    @Override
                    public Observable<? extends State> call(final RxPair<String, String> pair)
                    {
                        // switchMap drops an in-flight proof when the user submits another code,
                        // so only the latest submission's states reach the view.
                        return mService.proof(pair.first, pair.second);
                    }
                })
                .share();

        // verifyResult is shared so these three ofType streams ride one upstream subscription;
        // without share each would subscribe separately and every submitted code would call proof
        // three times.
        final Observable<FetchingStart> verificationRequestSent = verifyResult.ofType(FetchingStart.class);
        final Observable<FetchingCompleted> verificationRequestCompleted = verifyResult.ofType(FetchingCompleted.class);
        final Observable<FetchingError> verificationRequestFailed = verifyResult.ofType(FetchingError.class);

        subscription.add(RxUi.bind(verificationRequestCompleted, view.verificationRequestCompleted()));
        subscription.add(RxUi.bind(verificationRequestFailed, view.verificationRequestFailed()));
        subscription.add(RxUi.bind(verificationRequestSent, view.verificationRequestSent()));

        //handles resend code requests
        final Observable<State> resendCodeResult = Observable.combineLatest(view.requestCode(), Observable.just(mStateRepository.getOnboardingState()), new Func2<Void, String, String>()
        {
            @Override
            public String call(final Void aVoid, final String state)
            {
                // Only the tap matters; each resend event maps to the state captured at bind.
                return state;
            }
        })
                .switchMap(new Func1<String, Observable<? extends State>>()
                {
                    @Override
                    public Observable<? extends State> call(final String state)
                    {
                        return mService.challenge(state);
                    }
                })
                .share();

        // Shared for the same reason as verifyResult: one challenge per tap, fanned out to three
        // sinks.
        final Observable<FetchingStart> resendCodeRequestSent = resendCodeResult.ofType(FetchingStart.class);
        final Observable<FetchingCompleted> resendCodeRequestCompleted = resendCodeResult.ofType(FetchingCompleted.class);
        final Observable<FetchingError> resendCodeRequestFailed = resendCodeResult.ofType(FetchingError.class);

        subscription.add(RxUi.bind(resendCodeRequestCompleted, view.requestCodeCompleted()));
        subscription.add(RxUi.bind(resendCodeRequestFailed, view.requestCodeFailed()));
        subscription.add(RxUi.bind(resendCodeRequestSent, view.requestCodeSent()));

        // Caller owns this; unsubscribing it stops all bindings and detaches from any request
        // still in flight.
        return subscription;
    }
}
