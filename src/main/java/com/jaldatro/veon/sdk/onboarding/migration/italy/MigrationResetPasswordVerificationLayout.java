/*
 * Shows the screen where the user types an emailed verification code during the migration password
 * reset. User actions go to an injected presenter as observables, and the presenter drives the
 * view back through RxUi callbacks. Construction binds the layout, injects dependencies, opens the
 * keyboard and builds the shared PIN stream. Attaching to a window subscribes the presenter and
 * the toolbar and then fires one code request; detaching unsubscribes them and restores the soft
 * input mode. A successful verification clears the shared email verification state and replaces
 * this screen with the set-password one.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.content.Context;
import android.text.SpannableString;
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
import com.solvarel.components.toolbars.VeonSimpleToolbar;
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
import com.jaldatro.veon.sdk.onboarding.password.ResetAgainPasswordAlert;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordVerificationView;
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

/**
 * Every view callback below wraps an Action1 through RxUi.ui and passes the Android main-thread
 * scheduler, so the presenter only supplies the observable.
 */
public class MigrationResetPasswordVerificationLayout extends RelativeLayout implements ResetPasswordVerificationView {

    /**
     * Injected in buildLayout; bind(this) runs on each attach, and its Subscription goes into
     * mSubscription.
     */
    @Inject
    MigrationResetPasswordVerificationPresenter mResetPasswordVerificationPresenter;

    /**
     * Cleared only after a successful verification, just before navigating on.
     */
    @Inject
    MigrationEmailVerificationStateRepository mMigrationEmailVerificationStateRepository;

    @BindView(R.id.onboarding_migration_italy_reset_password_toolbar)
    VeonSimpleToolbar mVeonSimpleToolbar;

    @BindView(R.id.onboarding_migration_italy_reset_password_verification_policy)
    TextView mVerificationPolicy;

    @BindView(R.id.onboarding_migration_italy_reset_password_verification_pin_entry)
    PinEntryEditText mPinEntryEditText;

    @BindView(R.id.onboarding_migration_italy_reset_password_verification_error)
    TextView mErrorView;

    @BindView(R.id.onboarding_migration_italy_reset_password_verification_resend_code)
    TextView mResendCode;

    @BindView(R.id.onboarding_migration_italy_reset_password_verification_confirm)
    Button mConfirmButton;

    @BindView(R.id.onboarding_migration_italy_reset_password_verification_loading)
    VeonOverlayLoader mLoadingLayout;

    /**
     * Used as the foreground color of the resend part of the mResendCode text.
     */
    @BindColor(R.color.veon_blue)
    int mLinkColor;

    /**
     * Fires the initial code request. A PublishSubject keeps no past values, so an emission made
     * before the presenter subscribes would be lost; bindViews binds the presenter first for that
     * reason.
     */
    private final PublishSubject<Void> mRequestCodePublisher = PublishSubject.create();

    /**
     * A shared, cached stream of PIN text, built once per view in buildLayout and handed to both
     * validateCode and verifyCode.
     */
    private Observable<CharSequence> mPinObservable;

    /**
     * Recreated on each attach and unsubscribed on detach, so a re-attached view gets fresh
     * subscriptions.
     */
    private CompositeSubscription mSubscription;

    /**
     * All three constructors end in buildLayout, so inflation and injection happen however the
     * view is created.
     */
    public MigrationResetPasswordVerificationLayout(Context context) {
        super(context);
        buildLayout();
    }

    public MigrationResetPasswordVerificationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public MigrationResetPasswordVerificationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout(){
        // Inflation comes first so that the bound view fields are set before anything below
        // touches them.
        ViewLayoutBinder.bind(R.layout.onboarding_migration_italy_password_reset_verification_layout, this);

        // In the layout editor's edit mode, injection, keyboard and streams are skipped, which
        // leaves the injected fields and mPinObservable null.
        if(!isInEditMode()){
            VeonDagger.getInstance().get(OnBoardingComponent.class).inject(this);
            showKeyboard();
            // textChanges emits the current text as soon as it is subscribed, and skip(1) drops
            // that value so only edits count. replay(1).autoConnect() connects on the first
            // subscriber and keeps the latest text for later ones, which lets verifyCode's take(1)
            // read a PIN that was already typed.
            mPinObservable = RxTextView
                    .textChanges(mPinEntryEditText)
                    .skip(1)
                    .replay(1)
                    .autoConnect();

            setupLayout();
        }
    }

    private void setupLayout(){
        // codePolicy holds the resend string, which is inserted into the code policy format to
        // build resendCode.
        String codePolicy = getContext().getString(
                R.string.onboarding_migration_italy_reset_password_verification_resend_code);
        final String resendCode = getContext().getString(
                R.string.onboarding_migration_italy_reset_password_verification_code_policy,
                codePolicy
        );
        final SpannableString politicSpannable = new SpannableString(resendCode);
        // The span runs from where codePolicy starts to the end of the text. For example, if
        // codePolicy starts at index 15 of a 21-char text, chars 15 to 20 take mLinkColor.
        final int spanStart = resendCode.indexOf(codePolicy);
        politicSpannable.setSpan(
                new ForegroundColorSpan(mLinkColor),
                spanStart,
                politicSpannable.length(),
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        mResendCode.setText(politicSpannable);
        // LinkMovementMethod passes touches to clickable spans in the text; clicks on the whole
        // view are read through requestAgainCode.
        mResendCode.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Wiring happens on attach rather than at construction, so onDetachedFromWindow can undo
        // it and a re-attach redoes it.
        if(!isInEditMode()) {
            bindViews();
        }
    }

    private void bindViews(){
        mSubscription = new CompositeSubscription();
        // Pan mode keeps the window from resizing while the keyboard is open; detaching switches
        // it back to resize.
        InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mSubscription.add(mResetPasswordVerificationPresenter.bind(this));

        ClickEvent clickEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_migration_italy_reset_password_verification_back_id),
                getResources().getString(R.string.click_onboarding_migration_italy_reset_password_verification_back_name)
        );

        // Toolbar actions go back and log the back click event.
        mSubscription.add(
                mVeonSimpleToolbar.getActions(new VeonToolbarFilter())
                    .subscribe(new ActionGoBackWithEvent(getContext(), clickEvent, true))
        );

        // Triggers the code request that requestCode hands to the presenter. This runs on every
        // attach, so re-attaching requests a code again.
        mRequestCodePublisher.onNext(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs before the edit-mode check, so it is attempted in every mode.
        SubscriptionUtils.unsubscribe(mSubscription);

        if(!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Stops a loader that a request still in flight may have left running.
            mLoadingLayout.stop();
        }
    }

    private void showKeyboard(){
        // The keyboard request is handed to SchedulingUtils.doAfterLayout instead of being made at
        // once; it is called again after a failed verification.
        SchedulingUtils.doAfterLayout(mPinEntryEditText, new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftKeyboard(mPinEntryEditText);
            }
        });
    }

    @Override
    public Observable<CharSequence> validateCode() {
        // Every PIN edit after the initial text, with the latest value replayed to late
        // subscribers.
        return mPinObservable;
    }

    @Override
    public Observable<CharSequence> verifyCode() {

        ClickEvent clickEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_migration_italy_reset_password_verify_id),
                getResources().getString(R.string.click_onboarding_migration_italy_reset_password_verify_name)
        );

        // Each confirm click logs the verify event and then takes one value from the PIN stream.
        // That value is the cached latest text if an edit has happened; otherwise it waits for the
        // first edit.
        return RxView
                .clicks(mConfirmButton)
                .compose(ClickEventUtil.<Void>compose(clickEvent))
                .flatMap(new Func1<Void, Observable<CharSequence>>() {
                    @Override
                    public Observable<CharSequence> call(Void aVoid) {
                        return mPinObservable.take(1);
                    }
                });
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> enableContinueButton() {
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(Boolean enabled) {
                Timber.d("Continue button enabled: %s", enabled);
                // The button follows whatever booleans the presenter emits; the view adds no rule
                // of its own.
                mConfirmButton.setEnabled(enabled);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Void> requestCode() {
        // Hides the subject, so callers can subscribe to it but cannot emit into it.
        return mRequestCodePublisher.asObservable();
    }

    @Override
    public Observable<Void> requestAgainCode() {
        // Counts clicks anywhere on the resend text, not only on its colored span.
        return RxView.clicks(mResendCode);
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> verificationRequestSent() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                // Same reset as requestCodeStart: show the loader, hide any old error and clear
                // the PIN error state.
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
                // The shared state is cleared before the current screen is replaced with the
                // set-password key.
                mMigrationEmailVerificationStateRepository.clear();
                NavigationEngine.replaceWith(
                        getContext(),
                        new MigrationSetPasswordKey()
                );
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
                // Clearing the PIN makes the user retype the whole code, and this text change also
                // flows through mPinObservable.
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
                // The masked email is formatted into the policy text before the loader stops.
                mVerificationPolicy.setText(getContext().getString(R.string.onboarding_migration_italy_reset_password_verification_policy,
                        maskedEmail
                ));
                mLoadingLayout.stop();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<String>, Subscription> requestCodeAgainCompleted() {
        return RxUi.ui(new Action1<String>() {
            @Override
            public void call(String maskedEmail) {
                mVerificationPolicy.setText(getContext().getString(R.string.onboarding_migration_italy_reset_password_verification_policy,
                        maskedEmail
                ));
                mLoadingLayout.stop();
                // Unlike the first request, a repeat request also shows a dialog built with the
                // masked email.
                displayResendDialog(maskedEmail);
            }
        }, AndroidSchedulers.mainThread());
    }

    private void displayResendDialog(CharSequence maskedEmail){
        ResetAgainPasswordAlert alert = new ResetAgainPasswordAlert(getContext(), maskedEmail);
        AlertDialogGenerator.show(getContext(), alert);
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> requestCodeFailed() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                // Only the loader stops; no error is shown, and the policy text keeps its previous
                // content.
                mLoadingLayout.stop();
            }
        }, AndroidSchedulers.mainThread());
    }
}
