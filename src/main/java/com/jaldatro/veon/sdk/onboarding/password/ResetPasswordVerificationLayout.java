/*
 * Android view for the reset-password code-entry screen, serving as ResetPasswordVerificationView
 * for an injected presenter. Construction binds the child views, injects the presenter, requests
 * the keyboard and builds a replayed stream of PIN text. Attaching to the window binds the
 * presenter and fires one code request; detaching unsubscribes everything and restores the
 * soft-input mode. The presenter reads input streams (PIN text, confirm clicks, resend clicks, the
 * request trigger) and drives Func1 sinks that update the loader, error view, policy text and
 * navigation. In edit mode, injection and all binding are skipped.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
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
import com.solvarel.components.toolbars.VeonToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.android.KeyboardUtils;
import com.jaldatro.common.android.SchedulingUtils;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.AlertDialogGenerator;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.pinentry.PinEntryEditText;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class ResetPasswordVerificationLayout extends RelativeLayout implements ResetPasswordVerificationView{

    /**
     * Set by the inject call in buildLayout; it stays null in edit mode.
     */
    @Inject ResetPasswordVerificationPresenter mResetPasswordVerificationPresenter;

    @BindView(R.id.onboarding_reset_password_toolbar) VeonToolbar mVeonToolbar;
    @BindView(R.id.onboarding_reset_password_verification_policy) TextView mVerificationPolicy;
    @BindView(R.id.onboarding_reset_password_verification_pin_entry) PinEntryEditText mPinEntryEditText;
    @BindView(R.id.onboarding_reset_password_verification_error) TextView mErrorView;
    @BindView(R.id.onboarding_reset_password_verification_resend_code) TextView mResendCode;
    @BindView(R.id.onboarding_reset_password_verification_confirm) Button mConfirmButton;
    @BindView(R.id.onboarding_reset_password_verification_loading) VeonOverlayLoader mLoadingLayout;

    /**
     * Colors the resend part of the text built in setupLayout.
     */
    @BindColor(R.color.veon_blue) int mLinkColor;

    /**
     * A new instance is created on each attach and unsubscribed on detach.
     */
    private CompositeSubscription mSubscription;
    /**
     * A PublishSubject delivers only to current subscribers, so bindViews must emit into it after
     * the presenter has subscribed to requestCode. It emits null because the type is Void.
     */
    private final PublishSubject<Void> mRequestCodePublisher = PublishSubject.create();
    /**
     * Latest PIN text, shared by validateCode and verifyCode.
     */
    private Observable<CharSequence> mPinObservable;

    public ResetPasswordVerificationLayout(Context context) {
        super(context);
        buildLayout();
    }

    public ResetPasswordVerificationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public ResetPasswordVerificationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        // Must run first, because every later step reads the bound child views.
        ViewLayoutBinder.bind(R.layout.onboarding_password_reset_verification_layout, this);

        if (!isInEditMode()) {
            VeonDagger.getInstance().get(OnBoardingComponent.class).inject(this);

            showKeyboard();
            // skip(1) drops the current text that textChanges emits on subscribe.
            // replay(1).autoConnect() connects on the first subscriber and gives each later one
            // the latest value at once. For example, after typing 1234, a confirm click's take(1)
            // receives 1234 straight from the replay.
            mPinObservable = RxTextView.textChanges(mPinEntryEditText)
                    .skip(1)
                    .replay(1)
                    .autoConnect();
            setupLayout();
        }
    }

    private void setupLayout() {
        String codePolicy = getContext().getString(R.string.onboarding_reset_password_verification_resend_code);
        // codePolicy holds the resend_code text, which is passed as the format argument of the
        // code_policy string; resendCode is the formatted result.
        String resendCode = getContext().getString(R.string.onboarding_reset_password_verification_code_policy, codePolicy);
        SpannableString privacySpannable = new SpannableString(resendCode);
        int index = resendCode.indexOf(codePolicy);
        // The color runs from where the inserted text first appears to the end of the string, so
        // any text after it is colored too.
        privacySpannable.setSpan(new ForegroundColorSpan(mLinkColor), index, privacySpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mResendCode.setText(privacySpannable);
        // Taps on this text reach the presenter through RxView.clicks in requestAgainCode.
        mResendCode.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            // Binding happens on every attach, so a reattached view resubscribes and requests a
            // code again.
            bindViews();
        }
    }

    private void bindViews() {
        // A fresh composite is needed because an unsubscribed CompositeSubscription immediately
        // unsubscribes anything added to it later.
        mSubscription = new CompositeSubscription();

        // Pan mode holds while the screen is attached; onDetachedFromWindow switches back to
        // resize.
        InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ClickEvent cancelEvent = new ClickEvent(getResources().getString(R.string.click_onboarding_reset_password_cancel_id),
                getResources().getString(R.string.click_onboarding_reset_password_cancel_name));
        // The right toolbar action goes back and records cancelEvent.
        mSubscription.add(mVeonToolbar.getActions(new VeonToolbarFilter(VeonBaseToolbar.ToolbarAction.RIGHT))
                .subscribe(new ActionGoBackWithEvent(getContext(), cancelEvent)));

        // The presenter subscribes to this view's streams here; the returned subscription is
        // released with the rest on detach.
        mSubscription.add(mResetPasswordVerificationPresenter.bind(this));

        // Placed after bind so that the trigger has a subscriber and is not dropped.
        mRequestCodePublisher.onNext(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Releases the toolbar subscription and the presenter binding made in bindViews.
        SubscriptionUtils.unsubscribe(mSubscription);

        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Stops the loader in case a request was still running when the view left the window.
            mLoadingLayout.stop();
        }
    }

    private void showKeyboard() {
        // Deferred until after layout so the keyboard is requested on a laid-out field. It is also
        // called again after a failed verification.
        SchedulingUtils.doAfterLayout(mPinEntryEditText, new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftKeyboard(mPinEntryEditText);
            }
        });
    }

    @Override
    public Observable<CharSequence> validateCode() {
        // Emits every PIN change after the initial value, replaying the latest one to each new
        // subscriber.
        return mPinObservable;
    }

    @Override
    public Observable<CharSequence> verifyCode() {
        ClickEvent event = new ClickEvent(getResources().getString(R.string.click_onboarding_reset_password_verify_id),
                getResources().getString(R.string.click_onboarding_reset_password_verify_name));
        // Each confirm click is logged through ClickEventUtil and then mapped to one PIN value;
        // take(1) completes after that value. If the text has not changed yet, the replay is empty
        // and the click waits for the next change.
        return RxView.clicks(mConfirmButton)
                .compose(ClickEventUtil.compose(event))
                .flatMap(new Func1<Void, Observable<CharSequence>>() {
                    @Override
                    public Observable<CharSequence> call(Void aVoid) {
                        return mPinObservable.take(1);
                    }
                });
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> enableContinueButton() {
        // Each sink in this class runs its action with the Android main-thread scheduler, because
        // it touches views.
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(Boolean isEnabled) {
                Timber.d("Continue button enabled: %s", isEnabled);
                mConfirmButton.setEnabled(isEnabled);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Void> requestCode() {
        return mRequestCodePublisher.asObservable();
    }

    @Override
    public Observable<Void> requestAgainCode() {
        return RxView.clicks(mResendCode);
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> verificationRequestSent() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                // A new verification attempt clears the error shown by a previous failure.
                mLoadingLayout.start();
                mErrorView.setVisibility(GONE);
                mPinEntryEditText.setErrorState(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> verificationRequestCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                mLoadingLayout.stop();
                // Success replaces this screen with the set-password screen.
                NavigationEngine.replaceWith(getContext(), new ResetSetPasswordKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> verificationRequestFailed() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                mLoadingLayout.stop();
                mErrorView.setVisibility(VISIBLE);
                // Clearing the field also pushes an empty value through mPinObservable to
                // validateCode subscribers.
                mPinEntryEditText.setText(null);
                mPinEntryEditText.setErrorState(true);
                showKeyboard();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> requestCodeStart() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                // Starts the loader and clears any earlier error state when a new code is
                // requested.
                mLoadingLayout.start();
                mErrorView.setVisibility(GONE);
                mPinEntryEditText.setErrorState(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<String>, Subscription> requestCodeCompleted() {
        return RxUi.ui(new Action1<String>() {
            @Override
            public void call(String maskedEmail) {
                mLoadingLayout.stop();
                // The masked email is inserted as the format argument of the policy text.
                mVerificationPolicy.setText(getContext().getString(R.string.onboarding_reset_password_verification_policy, maskedEmail));
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<String>, Subscription> requestCodeAgainCompleted() {
        return RxUi.ui(new Action1<String>() {
            @Override
            public void call(String maskedEmail) {
                // A repeated request updates the policy text and then shows a dialog with the
                // masked email.
                mVerificationPolicy.setText(getContext().getString(R.string.onboarding_reset_password_verification_policy, maskedEmail));
                mLoadingLayout.stop();
                displayResendDialog(maskedEmail);
            }
        }, AndroidSchedulers.mainThread());
    }

    private void displayResendDialog(CharSequence maskedEmail) {
        // Shows an alert built for the masked email through AlertDialogGenerator.
        ResetAgainPasswordAlert alert = new ResetAgainPasswordAlert(getContext(), maskedEmail);
        AlertDialogGenerator.show(getContext(), alert);
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> requestCodeFailed() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                // A failed code request only stops the loader; the error view is not shown.
                mLoadingLayout.stop();
            }
        }, AndroidSchedulers.mainThread());
    }
}
