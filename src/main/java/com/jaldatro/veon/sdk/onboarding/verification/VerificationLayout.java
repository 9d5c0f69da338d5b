/*
 * Android view for the SMS code step, acting as the passive side of the injected presenter: it
 * exposes user input as Observables (pin text, confirm, IME done, resend and overlay try-again
 * clicks) and offers RxUi sinks the presenter feeds with fetch start, completion and error states.
 * The presenter is bound on each attach into a fresh CompositeSubscription and dropped on detach.
 * Shared fields link the streams: mIsPinValid gates IME done, mErrorState decides which request an
 * overlay retry re-runs, and mMsisdn is reused after a resend. A successful verification clears
 * the restore state and navigates to account creation.
 */
package com.jaldatro.veon.sdk.onboarding.verification;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.android.KeyboardUtils;
import com.jaldatro.common.android.SchedulingUtils;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiErrorCode;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiException;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.RestoreOnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.account.CreateAccountKey;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.pinentry.PinEntryEditText;
import com.jaldatro.veon.sdk.widget.rx.RxKeyboard;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class VerificationLayout extends RelativeLayout implements VerificationView, OnHardwareBackListener {

    /**
     * Injected in buildLayout and bound on every attach; it stays null in edit mode.
     */
    @Inject
    VerificationPresenter mVerificationPresenter;

    /**
     * Holds the presenter binding and the toolbar subscription of one attach; it is replaced on
     * each attach and unsubscribed on detach.
     */
    private CompositeSubscription mSubscription;

    @BindColor(R.color.veon_blue)
    int mLinkColor;
    @BindView(R.id.onboarding_verification_toolbar)
    VeonSimpleToolbar mVeonSimpleToolbar;
    @BindView(R.id.onboarding_verification_policy)
    TextView mVerificationPolicy;
    @BindView(R.id.onboarding_verification_pin_entry)
    PinEntryEditText mPinEntryEditText;
    @BindView(R.id.onboarding_verification_error)
    TextView mErrorView;
    /**
     * Shared by both request failures, so its subtitle clicks feed the try-again streams of
     * verifyCode and requestCode, and mErrorState picks the one that passes.
     */
    @SuppressWarnings("unused")
    @BindView(R.id.onboarding_verification_overlay_error)
    OverlayErrorLayout mOverlayErrorLayout;
    @BindView(R.id.onboarding_verification_resend_code)
    TextView mResendCode;
    @SuppressWarnings("unused")
    @BindView(R.id.onboarding_verification_loading)
    VeonOverlayLoader mLoadingLayout;
    @BindView(R.id.onboarding_verification_confirm)
    Button mConfirmButton;
    /**
     * Set to SMS verification when the view is built, and cleared on hardware back, toolbar back
     * and successful verification.
     */
    @Inject RestoreOnboardingStateRepository mRestoreOnboardingStateRepository;

    private Observable<String> mPinObservable;
    /**
     * Last value pushed through enableContinueButton; it stays false until the presenter first
     * sends a value.
     */
    private boolean mIsPinValid;
    /**
     * Kept from initialMsisdnUpdate so requestCodeCompleted can rebuild the policy text; null
     * until that first emission.
     */
    private CharSequence mMsisdn;

    /**
     * Which request last failed with the overlay. Only the two failure handlers assign it and
     * nothing resets it, so it keeps its value after the overlay is hidden.
     */
    private ApiError mErrorState;

    /**
     * Every constructor ends in buildLayout, so views are bound and dependencies injected before
     * any other method runs.
     */
    public VerificationLayout(Context context) {
        super(context);
        buildLayout();
    }

    public VerificationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public VerificationLayout(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        buildLayout();
    }

    private void buildLayout() {
        // Binding comes first because showKeyboard and the textChanges stream below need
        // mPinEntryEditText.
        ViewLayoutBinder.bind(R.layout.onboarding_verification_layout, this);

        // In edit mode injection and the pin stream are skipped, leaving mPinObservable and the
        // injected fields null.
        if (!isInEditMode()) {
            VeonDagger.getInstance().get(OnBoardingComponent.class).inject(this);
            mRestoreOnboardingStateRepository.setSmsVerification();
            showKeyboard();
            // textChanges emits the current text on subscribe; skip(1) drops it so only edits
            // count. replay(1).autoConnect shares one upstream and keeps the latest pin, which
            // verifyCode reads with take(1). Before any edit nothing is cached, so take(1) waits
            // for the first change.
            mPinObservable = RxTextView.textChanges(mPinEntryEditText)
                    .map(new Func1<CharSequence, String>() {
                        @Override
                        public String call(CharSequence pinCode) {
                            return pinCode.toString();
                        }
                    }).skip(1).replay(1).autoConnect();
        }
    }

    @Override
    public Func1<Observable<String>, Subscription> initialMsisdnUpdate() {
        // Sink run on the main thread that fills the policy text with the number and builds the
        // resend line.
        return RxUi.ui(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence msisdn) {
                mMsisdn = msisdn;
                mVerificationPolicy.setText(getContext().getString(R.string.onboarding_verification_policy, msisdn));

                final String codePolicy = getContext().getString(R.string.onboarding_verification_resend_code);
                // Note the swapped names: codePolicy holds the resend_code text, and resendCode is
                // the code_policy format with that text inserted.
                final String resendCode = getContext()
                        .getString(R.string.onboarding_verification_code_policy, codePolicy);

                final SpannableString privacySpannable = new SpannableString(resendCode);
                // Only the inserted text is coloured, from where it starts to the end; if the full
                // string has 26 chars and the inserted part starts at 15, chars 15 to 25 get
                // mLinkColor.
                final int index = resendCode.indexOf(codePolicy);
                privacySpannable
                        .setSpan(new ForegroundColorSpan(mLinkColor), index, privacySpannable.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                mResendCode.setText(privacySpannable);
                mResendCode.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // Pan mode is set only while attached; onDetachedFromWindow switches back to resize.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            mSubscription = new CompositeSubscription();
            mSubscription.add(mVerificationPresenter.bind(this));

            final ClickEvent backEvent =
                    new ClickEvent(getResources().getString(R.string.click_onboarding_verification_back_id),
                            getResources().getString(R.string.click_onboarding_verification_back_name));
            // doOnNext clears the restore state before ActionGoBackWithEvent handles the same
            // action, so the state is gone by the time back navigation runs with backEvent.
            mSubscription.add(mVeonSimpleToolbar.getActions().filter(new VeonToolbarFilter())
                    .doOnNext(new Action1<VeonBaseToolbar.ToolbarAction>() {
                        @Override
                        public void call(VeonBaseToolbar.ToolbarAction toolbarAction) {
                            mRestoreOnboardingStateRepository.clear();
                        }
                    })
                    .subscribe(
                            new ActionGoBackWithEvent(getContext(), backEvent, true)));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Runs outside the edit-mode check, so it also covers the case where no subscription was
        // ever created.
        SubscriptionUtils.unsubscribe(mSubscription);

        if (!isInEditMode()) {
            //reset InputMode as it was set for this layout only:
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Stops a loader that a still-pending request may have started.
            mLoadingLayout.stop();
        }
    }

    private void showKeyboard() {
        // Called from buildLayout, so the keyboard request is deferred until the pin field has
        // been laid out.
        SchedulingUtils.doAfterLayout(mPinEntryEditText, new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftKeyboard(mPinEntryEditText);
            }
        });
    }

    @Override
    public Observable<String> validateCode() {
        // Each emission is the full pin text after an edit; clearing the field with setText(null)
        // also emits an empty string.
        return mPinObservable;
    }

    /**
     * Merges three triggers (confirm click, an overlay retry meant for verification, IME done
     * while the pin is valid) and maps each to the latest pin. With 1234 typed, tapping confirm
     * emits 1234 once.
     */
    @Override
    public Observable<String> verifyCode() {
        final ClickEvent submitEvent =
                new ClickEvent(getResources().getString(R.string.click_onboarding_verification_confirm_id),
                        getResources().getString(R.string.click_onboarding_verification_confirm_name));

        final Observable<Void> submit = RxView.clicks(mConfirmButton).compose(ClickEventUtil.compose(submitEvent));

        final ClickEvent tryAgainEvent =
                new ClickEvent(getResources().getString(R.string.click_onboarding_verification_try_again_id),
                        getResources().getString(R.string.click_onboarding_verification_try_again_name));

        // Passes only when the overlay was raised by a verification failure, so a retry after a
        // failed resend does not submit the pin.
        final Observable<Void> tryAgain = mOverlayErrorLayout.getSubtitleClicks()
                .filter(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        return mErrorState != null && mErrorState == ApiError.VERIFY_CODE;
                    }
                }).compose(ClickEventUtil.compose(tryAgainEvent))
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Hidden after the click event is composed, so the overlay is gone before
                        // the retry is emitted.
                        mOverlayErrorLayout.setVisibility(GONE);
                    }
                });

        // IME done is dropped while the pin is invalid, matching the disabled confirm button.
        final Observable<Void> imeOptionDone = RxKeyboard.imeOption(mPinEntryEditText, EditorInfo.IME_ACTION_DONE)
                .filter(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        return mIsPinValid;
                    }
                });

        return Observable.merge(submit, tryAgain, imeOptionDone)
                .flatMap(new Func1<Void, Observable<String>>() {
                    @Override
                    public Observable<String> call(Void aVoid) {
                        // take(1) reads the cached pin and completes, so each trigger yields
                        // exactly one submission.
                        return mPinObservable.take(1);
                    }
                });

    }

    @Override
    public Func1<Observable<Boolean>, Subscription> enableContinueButton() {
        // Records validity for the IME filter and enables or disables confirm from the same value.
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(Boolean isEnabled) {
                mIsPinValid = isEnabled;
                mConfirmButton.setEnabled(isEnabled);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Void> requestCode() {
        final ClickEvent resendCodeEvent =
                new ClickEvent(getResources().getString(R.string.click_onboarding_verification_resend_id),
                        getResources().getString(R.string.click_onboarding_verification_resend_name));

        // Before the click is emitted, the pin is cleared and confirm disabled; clearing also
        // pushes an empty pin through mPinObservable.
        final Observable<Void> resendCode = RxView.clicks(mResendCode)
                .compose(ClickEventUtil.compose(resendCodeEvent))
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mPinEntryEditText.setText(null);
                        mConfirmButton.setEnabled(false);
                    }
                });

        final ClickEvent tryAgainEvent =
                new ClickEvent(getResources().getString(R.string.click_onboarding_verification_try_again_id),
                        getResources().getString(R.string.click_onboarding_verification_try_again_name));

        // Passes only after a failed resend, so this retry repeats the resend and never the
        // verification.
        final Observable<Void> tryAgain = mOverlayErrorLayout.getSubtitleClicks()
                .filter(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        return mErrorState != null && mErrorState == ApiError.RESENT_CODE;
                    }
                }).compose(ClickEventUtil.compose(tryAgainEvent))
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mOverlayErrorLayout.setVisibility(GONE);
                    }
                });

        return Observable.merge(resendCode, tryAgain);
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> verificationRequestSent() {
        // Hides the keyboard, shows the loader and clears the inline error state before the
        // verification result arrives.
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                KeyboardUtils.tryToHideSoftKeyboard(getContext());
                mLoadingLayout.start();
                mConfirmButton.setEnabled(false);
                mErrorView.setVisibility(GONE);
                mPinEntryEditText.setErrorState(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> verificationRequestCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            // Restore state is cleared before navigating, so the flow does not resume at this step
            // after moving on to account creation.
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                mLoadingLayout.stop();
                mRestoreOnboardingStateRepository.clear();
                NavigationEngine.goTo(getContext(), new CreateAccountKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> verificationRequestFailed() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                final Throwable error = fetchingError.getError();
                // A code verification error is shown inline: error text, pin field in error state
                // and text cleared for retyping. Any other error raises the overlay with a retry,
                // and the pin is kept so the retry's take(1) resubmits the same code.
                if (error instanceof VeonApiException && ((VeonApiException) error).getErrorCode() ==
                        VeonApiErrorCode.CODE_VERIFICATION_ERROR) {
                    mLoadingLayout.stop();
                    mErrorView.setVisibility(VISIBLE);
                    mPinEntryEditText.setErrorState(true);
                    mPinEntryEditText.setText(null);
                } else {
                    mLoadingLayout.stop();
                    mOverlayErrorLayout.setVisibility(VISIBLE);
                    mOverlayErrorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);
                    mOverlayErrorLayout.setSubtitleVisible(true);
                    // Routes the overlay's subtitle click to verifyCode's try-again stream.
                    mErrorState = ApiError.VERIFY_CODE;
                    KeyboardUtils.tryToHideSoftKeyboard(getContext());
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> requestCodeSent() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                // Unlike verificationRequestSent, this leaves the keyboard as it is.
                mLoadingLayout.start();
                mErrorView.setVisibility(GONE);
                mPinEntryEditText.setErrorState(false);
                mConfirmButton.setEnabled(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> requestCodeCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                mLoadingLayout.stop();
                // Replacing the text drops the coloured span, so setTextColor below colours the
                // whole new line.
                mResendCode.setText(R.string.onboarding_verification_resend_one_more_time);
                mVerificationPolicy.setText(
                        getContext().getString(R.string.onboarding_verification_policy_resend, mMsisdn));
                mResendCode.setTextColor(ContextCompat.getColor(getContext(), R.color.veon_blue));
                mConfirmButton.setEnabled(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> requestCodeFailed() {
        // Shows the overlay with a retry; mErrorState = RESENT_CODE sends its subtitle click to
        // requestCode's try-again stream. Unlike verification failures, the keyboard is not hidden
        // here.
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                mLoadingLayout.stop();
                mConfirmButton.setEnabled(false);
                mOverlayErrorLayout.setVisibility(VISIBLE);
                mOverlayErrorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);
                mOverlayErrorLayout.setSubtitleVisible(true);
                mErrorState = ApiError.RESENT_CODE;
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public boolean onBack() {
        // Clears restore state so leaving by hardware back does not restore this step.
        mRestoreOnboardingStateRepository.clear();
        return false;
    }

    /**
     * Tags which request raised the shared overlay, so a try-again click is sent to the matching
     * stream.
     */
    private enum ApiError {
        VERIFY_CODE,
        RESENT_CODE
    }
}
