/*
 * Runs the screen where the user enters the SMS code that verifies an Italian account migration,
 * as the view half of MigrationVerificationPresenter. On attach the presenter is bound to this
 * view; it gets user input as observables (validateCode, verifyCode, requestCode) and feeds
 * results back through the Func1 hooks, which RxUi.ui builds to run on the main thread. All PIN
 * reads share one replayed text stream, so a confirm click always picks up the latest PIN.
 * mErrorState is shared between the verify and resend paths and decides which of them a tap on the
 * overlay's retry subtitle restarts. A successful verification clears the restore state and resets
 * navigation to MigrationCreateAccountKey.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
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
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.migration.RestoreMigrationItalyOnboardingStateRepository;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.pinentry.PinEntryEditText;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class MigrationVerificationLayout extends RelativeLayout implements MigrationVerificationView
{

    @BindView(R2.id.onboarding_migration_italy_verification_toolbar)
    VeonSimpleToolbar mVeonSimpleToolbar;
    @BindView(R2.id.onboarding_migration_italy_verification_policy)
    TextView mVerificationPolicy;
    @BindView(R2.id.onboarding_migration_italy_verification_pin_entry)
    PinEntryEditText mPinEntryEditText;
    @BindView(R2.id.onboarding_migration_italy_verification_error)
    TextView mErrorView;
    @BindView(R2.id.onboarding_migration_italy_verification_resend_code)
    TextView mResendCode;
    @BindView(R2.id.onboarding_migration_italy_verification_confirm)
    Button mConfirmButton;
    @BindView(R2.id.onboarding_migration_italy_verification_loading)
    VeonOverlayLoader mLoadingLayout;
    @BindView(R2.id.onboarding_migration_italy_verification_overlay_error)
    OverlayErrorLayout mOverlayErrorLayout;
    /**
     * Resolved from R2.color.veon_blue when views are bound and used to colour the resend part of
     * the policy text.
     */
    @BindColor(R2.color.veon_blue)
    int mLinkColor;
    @Inject
    MigrationVerificationPresenter mVerificationPresenter;
    @Inject
    RestoreMigrationItalyOnboardingStateRepository mRestoreOnboardingStateRepository;
    @Inject
    OnboardingStateRepository mOnboardingStateRepository;

    /**
     * Created on each attach and released on detach, so the presenter binding and toolbar
     * subscription last only while the view is in a window.
     */
    private CompositeSubscription mSubscription;
    /**
     * Built once in buildLayout and shared by validateCode and verifyCode; it holds the PIN text
     * changes.
     */
    private Observable<String> mPinObservable;
    /**
     * Stored by initialMsisdnUpdate so requestCodeCompleted can rebuild the policy text after a
     * resend.
     */
    private CharSequence mMsisdn;
    /**
     * Set only by the two failure hooks and never reset to null; the retry filters in verifyCode
     * and requestCode read it to route an overlay tap.
     */
    private ApiError mErrorState;

    public MigrationVerificationLayout(Context context)
    {
        super(context);
        buildLayout();
    }

    public MigrationVerificationLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        buildLayout();
    }

    public MigrationVerificationLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout()
    {
        // Views must be bound before anything below reads mPinEntryEditText.
        ViewLayoutBinder.bind(R.layout.onboarding_migration_italy_verification_layout, this);

        // Dagger and Rx are not set up in the layout editor preview, so injection and the streams
        // are skipped there.
        if (isInEditMode())
        {
            return;
        }

        VeonDagger.getInstance().get(OnBoardingComponent.class).inject(this);
        // Copies the current onboarding state into the restore repository each time the layout is
        // built.
        mRestoreOnboardingStateRepository.setSmsVerification(mOnboardingStateRepository.getOnboardingState());
        showKeyboard();
        // textChanges emits the field's current text as soon as it is subscribed, and skip(1)
        // drops that value. replay(1).autoConnect() connects upstream on the first subscriber and
        // gives every later subscriber the newest PIN. For example, with an empty field the first
        // "" is dropped; typing 1 then 12 emits "1" and "12", and a subscriber that arrives later
        // gets "12" right away.
        mPinObservable = RxTextView.textChanges(mPinEntryEditText).map(new Func1<CharSequence, String>()
        {
            @Override
            public String call(CharSequence pinCode)
            {
                return pinCode.toString();
            }
        }).skip(1).replay(1).autoConnect();
    }

    @Override
    public Func1<Observable<String>, Subscription> initialMsisdnUpdate()
    {
        return RxUi.ui(new Action1<CharSequence>()
        {
            @Override
            public void call(CharSequence msisdn)
            {
                // If this never runs, mMsisdn stays null and the resend policy text is formatted
                // with "null".
                mMsisdn = msisdn;
                mVerificationPolicy.setText(getContext().getString(R.string.onboarding_migration_italy_verification_policy, msisdn));
                String codePolicy = getContext().getString(R.string.onboarding_migration_italy_verification_resend_code);
                String resendCode = getContext().getString(R.string.onboarding_migration_italy_verification_code_policy, codePolicy);
                SpannableString privacySpannable = new SpannableString(resendCode);
                // The colour span runs from the first occurrence of codePolicy to the end of the
                // formatted text. For example, with "No code? Resend" and codePolicy "Resend",
                // index is 9 and characters 9 to 15 turn blue. The formatted text must contain
                // codePolicy, or indexOf returns -1.
                int index = resendCode.indexOf(codePolicy);
                privacySpannable.setSpan(new ForegroundColorSpan(mLinkColor), index, privacySpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mResendCode.setText(privacySpannable);
                mResendCode.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (!isInEditMode())
        {
            // Pan mode keeps the PIN field visible above the keyboard while this screen is shown;
            // detach switches back to resize.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // A fresh composite is needed because the one from the previous attach was
            // unsubscribed on detach.
            mSubscription = new CompositeSubscription();
            mSubscription.add(mVerificationPresenter.bind(this));
            final ClickEvent backEvent = new ClickEvent(getResources().getString(R.string.click_onboarding_migration_italy_verification_back_id), getResources().getString(R.string.click_onboarding_migration_italy_verification_back_name));
            // doOnNext runs before VeonToolbarFilter, so a LEFT action clears the restore
            // repository whatever the filter later passes on to the go-back action.
            mSubscription.add(mVeonSimpleToolbar.getActions().doOnNext(new Action1<VeonBaseToolbar.ToolbarAction>()
            {
                @Override
                public void call(VeonBaseToolbar.ToolbarAction toolbarAction)
                {
                    if (VeonBaseToolbar.ToolbarAction.LEFT == toolbarAction)
                    {
                        mRestoreOnboardingStateRepository.clear();
                    }
                }
            }).filter(new VeonToolbarFilter())
                    .subscribe(new ActionGoBackWithEvent(getContext(), backEvent, true)));
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Unsubscribing first stops presenter callbacks from touching views that are being torn
        // down.
        SubscriptionUtils.unsubscribe(mSubscription);
        if (!isInEditMode())
        {
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Stops the loader so no animation keeps running after the view leaves the window.
            mLoadingLayout.stop();
        }
    }

    private void showKeyboard()
    {
        // Waits until the PIN field has been laid out, since buildLayout calls this before the
        // view is attached and the keyboard can only attach to a laid-out field.
        SchedulingUtils.doAfterLayout(mPinEntryEditText, new Runnable()
        {
            @Override
            public void run()
            {
                KeyboardUtils.showSoftKeyboard(mPinEntryEditText);
            }
        });
    }

    @Override
    public Observable<String> validateCode()
    {
        // Hands out the shared stream, so the presenter sees each PIN change after the first text
        // emission.
        return mPinObservable;
    }

    @Override
    public Observable<String> verifyCode()
    {
        final ClickEvent submitEvent = new ClickEvent(getResources().getString(R.string.click_onboarding_migration_italy_verification_confirm_id), getResources().getString(R.string.click_onboarding_migration_italy_verification_confirm_name));
        Observable<Void> submit = RxView.clicks(mConfirmButton).compose(ClickEventUtil.<Void>compose(submitEvent));
        final ClickEvent tryAgainEvent = new ClickEvent(getResources().getString(R.string.click_onboarding_migration_italy_verification_try_again_id), getResources().getString(R.string.click_onboarding_migration_italy_verification_try_again_name));
        // verifyCode and requestCode both listen to the same subtitle clicks; mErrorState lets
        // only the path whose request failed last react to a tap.
        Observable<Void> tryAgain = mOverlayErrorLayout.getSubtitleClicks().filter(new Func1<Void, Boolean>()
        {
            @Override
            public Boolean call(Void aVoid)
            {
                return mErrorState != null && mErrorState == ApiError.VERIFY_CODE;
            }
        }).compose(ClickEventUtil.<Void>compose(tryAgainEvent)).doOnNext(new Action1<Void>()
        {
            @Override
            public void call(Void aVoid)
            {
                // Hides the overlay before the retried request starts, so the loader and any new
                // error are visible.
                mOverlayErrorLayout.setVisibility(View.GONE);
            }
        });
        // Each confirm or retry tap is turned into the latest PIN. take(1) on the replayed stream
        // finishes at once if a PIN has been emitted, and otherwise waits for the next text
        // change.
        return Observable.merge(submit, tryAgain).flatMap(new Func1<Void, Observable<String>>()
        {
            @Override
            public Observable<String> call(Void aVoid)
            {
                return mPinObservable.take(1);
            }
        });
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> enableContinueButton()
    {
        return RxUi.ui(new Action1<Boolean>()
        {
            @Override
            public void call(Boolean isEnabled)
            {
                mConfirmButton.setEnabled(isEnabled);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Void> requestCode()
    {
        final ClickEvent resendCodeEvent = new ClickEvent(getResources().getString(R.string.click_onboarding_migration_italy_verification_resend_id), getResources().getString(R.string.click_onboarding_migration_italy_verification_resend_name));
        // Clearing the PIN and disabling confirm before the presenter sees the click stops the old
        // code being submitted against a new SMS; setText(null) also emits an empty PIN through
        // mPinObservable.
        Observable<Void> resendCode = RxView.clicks(mResendCode).compose(ClickEventUtil.<Void>compose(resendCodeEvent)).doOnNext(new Action1<Void>()
        {
            @Override
            public void call(Void aVoid)
            {
                mPinEntryEditText.setText(null);
                mConfirmButton.setEnabled(false);
            }
        });
        final ClickEvent tryAgainEvent = new ClickEvent(getResources().getString(R.string.click_onboarding_migration_italy_verification_try_again_id), getResources().getString(R.string.click_onboarding_migration_italy_verification_try_again_name));
        Observable<Void> tryAgain = mOverlayErrorLayout.getSubtitleClicks().filter(new Func1<Void, Boolean>()
        {
            @Override
            public Boolean call(Void aVoid)
            {
                // Same routing as in verifyCode, but only for a resend that failed last.
                return mErrorState != null && mErrorState == ApiError.RESENT_CODE;
            }
        }).compose(ClickEventUtil.<Void>compose(tryAgainEvent)).doOnNext(new Action1<Void>()
        {
            @Override
            public void call(Void aVoid)
            {
                mOverlayErrorLayout.setVisibility(View.GONE);
            }
        });
        return Observable.merge(resendCode, tryAgain);
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> verificationRequestSent()
    {
        return RxUi.ui(new Action1<FetchingStart>()
        {
            @Override
            public void call(FetchingStart fetchingStart)
            {
                // Clears any inline error from an earlier wrong code while the new request runs,
                // and disables confirm so it cannot be sent twice.
                mLoadingLayout.start();
                mConfirmButton.setEnabled(false);
                mErrorView.setVisibility(GONE);
                mPinEntryEditText.setErrorState(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> verificationRequestCompleted()
    {
        return RxUi.ui(new Action1<FetchingCompleted>()
        {
            @Override
            public void call(FetchingCompleted fetchingCompleted)
            {
                mLoadingLayout.stop();
                // Restore state is cleared only after the server accepts the code; resetHistory
                // then replaces the back stack with the create-account screen.
                mRestoreOnboardingStateRepository.clear();
                NavigationEngine.resetHistory(getContext(), new MigrationCreateAccountKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> verificationRequestFailed()
    {
        return RxUi.ui(new Action1<FetchingError>()
        {
            @Override
            public void call(FetchingError fetchingError)
            {
                Throwable error = fetchingError.getError();
                // A wrong code is shown inline so the user can type again: the field is cleared
                // and the keyboard comes back. Any other failure shows the overlay and sets
                // mErrorState to VERIFY_CODE, so a tap on its subtitle sends the current PIN again
                // through verifyCode.
                if ((error instanceof VeonApiException) && ((VeonApiException) error).getErrorCode() == VeonApiErrorCode.CODE_VERIFICATION_ERROR)
                {
                    mLoadingLayout.stop();
                    mErrorView.setVisibility(VISIBLE);
                    mPinEntryEditText.setErrorState(true);
                    mPinEntryEditText.setText(null);
                    showKeyboard();
                } else
                {
                    mOverlayErrorLayout.setVisibility(VISIBLE);
                    mOverlayErrorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);
                    mOverlayErrorLayout.setSubtitleVisible(true);
                    mErrorState = ApiError.VERIFY_CODE;
                    KeyboardUtils.tryToHideSoftKeyboard(getContext());
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> requestCodeSent()
    {
        return RxUi.ui(new Action1<FetchingStart>()
        {
            @Override
            public void call(FetchingStart fetchingStart)
            {
                mLoadingLayout.start();
                mErrorView.setVisibility(GONE);
                mPinEntryEditText.setErrorState(false);
                mConfirmButton.setEnabled(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> requestCodeCompleted()
    {
        return RxUi.ui(new Action1<FetchingCompleted>()
        {
            @Override
            public void call(FetchingCompleted fetchingCompleted)
            {
                mLoadingLayout.stop();
                // After a successful resend the prompt changes to the one-more-time text and the
                // whole line is coloured, and the policy text is rebuilt from the MSISDN saved in
                // initialMsisdnUpdate.
                mResendCode.setText(R.string.onboarding_migration_italy_verification_resend_one_more_time);
                mVerificationPolicy.setText(getContext().getString(R.string.onboarding_migration_italy_verification_policy_resend, mMsisdn));
                mResendCode.setTextColor(ContextCompat.getColor(getContext(), R.color.veon_blue));
                mConfirmButton.setEnabled(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> requestCodeFailed()
    {
        return RxUi.ui(new Action1<FetchingError>()
        {
            @Override
            public void call(FetchingError fetchingError)
            {
                mLoadingLayout.stop();
                mConfirmButton.setEnabled(false);
                mOverlayErrorLayout.setVisibility(VISIBLE);
                mOverlayErrorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);
                mOverlayErrorLayout.setSubtitleVisible(true);
                // Routes the next overlay subtitle tap to requestCode, so the retry asks for a new
                // SMS and does not verify.
                mErrorState = ApiError.RESENT_CODE;
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Tells which request a visible overlay error belongs to, and so which stream a retry tap
     * triggers.
     */
    private enum ApiError
    {
        VERIFY_CODE, RESENT_CODE
    }
}
