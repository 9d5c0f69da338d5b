/*
 * Android view for the password step of onboarding. It inflates its layout, receives its presenter
 * and verification state repository by injection, and implements AuthenticationView. Through that
 * interface the presenter reads password, Continue and keep-logged-in events and pushes loading,
 * success, failure and password-validity results back. The presenter binding and the navigation
 * click handlers exist only between attach and detach, collected in one CompositeSubscription that
 * detach releases. While the view is attached the window pans for the soft keyboard, and detach
 * switches it back to resize.
 */
package com.jaldatro.veon.sdk.onboarding.authentication;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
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
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.OnBoardingBridge;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryKey;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordCheckKey;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationKey;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationStateRepository;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.BottomSheetDialogGenerator;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class OnboardingAuthenticationLayout extends RelativeLayout implements AuthenticationView {

    /**
     * Injected in buildLayout and bound to this view again on every attach.
     */
    @Inject AuthenticationPresenter mPresenter;

    @BindView(R.id.onboarding_authentication_toolbar)
    VeonSimpleToolbar mVeonSimpleToolbar;

    @BindView(R.id.onboarding_authentication_msisdn)
    TextView mOnboardingMsisdn;

    @BindView(R.id.onboarding_authentication_different_number)
    TextView mDifferentNumberTextView;

    @BindView(R.id.onboarding_authentication_error)
    TextView mAuthenticationError;

    @BindView(R.id.onboarding_authentication_password)
    EditText mPasswordEditText;

    @BindView(R.id.onboarding_authentication_recovery)
    TextView mAccountRecoveryTextView;

    @BindView(R.id.onboarding_authentication_continue)
    Button mContinue;

    @BindView(R.id.onboarding_authentication_loading)
    VeonOverlayLoader mLoadingLayout;

    /**
     * Created anew on every attach, because detach unsubscribes it and an unsubscribed
     * CompositeSubscription immediately unsubscribes anything added to it later.
     */
    private CompositeSubscription mSubscription;

    @Inject VerificationStateRepository mVerificationStateRepository;

    /**
     * Kept apart from mSubscription so that opening a new recovery sheet can release only the
     * previous sheet's subscription; detach releases it as well.
     */
    private Subscription mAccountRecoverySheetSubscription;

    /**
     * All three constructors end in buildLayout, so the view is bound and injected however it is
     * inflated.
     */
    public OnboardingAuthenticationLayout(Context context) {
        super(context);
        buildLayout();
    }

    public OnboardingAuthenticationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public OnboardingAuthenticationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.onboarding_authentication_layout, this);
        // In edit mode, the layout editor's preview, there is no injection graph, so injection and
        // keyboard setup are skipped and only the layout is shown.
        if (!isInEditMode()) {
            VeonDagger.getInstance()
                      .get(OnBoardingComponent.class)
                      .inject(this);
            setUpPassword();
        }
    }

    private void setUpPassword() {
        // Waits until just before the first draw, when the field is laid out, to clear any
        // restored text and raise the keyboard.
        SchedulingUtils.doPreDraw(mPasswordEditText, new Runnable() {
            @Override
            public void run() {
                mPasswordEditText.setText("");
                KeyboardUtils.showSoftKeyboard(mPasswordEditText);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            // Pan mode keeps the focused password field visible above the keyboard without
            // resizing this layout; onDetachedFromWindow switches back to resize.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            mSubscription = new CompositeSubscription();
            // The presenter subscribes to this view's streams, and its subscription is released
            // with the others on detach.
            mSubscription.add(mPresenter.bind(this));

            final ClickEvent clickBack =
                new ClickEvent(getResources().getString(R.string.click_onboarding_authentication_back_id),
                               getResources().getString(R.string.click_onboarding_authentication_back_name));

            final ClickEvent differentNumberClick =
                new ClickEvent(
                    getResources().getString(R.string.click_onboarding_authentication_different_number_id),
                    getResources().getString(R.string.click_onboarding_authentication_different_number_name));

            final ClickEvent accountRecoveryClick =
                new ClickEvent(getResources().getString(R.string.click_onboarding_authentication_account_recovery_id),
                               getResources().getString(R.string.click_onboarding_authentication_account_recovery_name));

            // Toolbar back actions go back and log the back click event.
            mSubscription.add(mVeonSimpleToolbar.getActions(new VeonToolbarFilter())
                                                .subscribe(new ActionGoBackWithEvent(getContext(), clickBack, true)));

            // Tapping the different-number text logs its click event and then navigates to the
            // discovery screen.
            mSubscription.add(RxView.clicks(mDifferentNumberTextView)
                                    .compose(ClickEventUtil.compose(differentNumberClick))
                                    .subscribe(new Action1<Void>() {
                                        @Override
                                        public void call(Void aVoid) {
                                            NavigationEngine.goTo(getContext(), new DiscoveryKey());
                                        }
                                    }));

            mSubscription.add(RxView.clicks(mAccountRecoveryTextView)
                                    .compose(ClickEventUtil.compose(accountRecoveryClick))
                                    .subscribe(new Action1<Void>() {
                                        @Override
                                        public void call(Void aVoid) {

                                            AccountRecoverySheet view = new AccountRecoverySheet(getContext());

                                            // Releases the subscription of any sheet opened by an
                                            // earlier tap before showing the new one, so only the
                                            // newest sheet's choice can navigate.
                                            SubscriptionUtils.unsubscribe(mAccountRecoverySheetSubscription);

                                            mAccountRecoverySheetSubscription = BottomSheetDialogGenerator.show(
                                                    getContext(), view)
                                                    .subscribe(new Action1<AccountRecoverySheet.Recovery>() {
                                                        @Override
                                                        public void call(AccountRecoverySheet.Recovery recovery) {

                                                            // CREATE hides the keyboard and clears the code-sent
                                                            // flag before going to verification; any other
                                                            // choice opens the reset-password check screen.
                                                            if (recovery == AccountRecoverySheet.Recovery.CREATE) {
                                                                KeyboardUtils.tryToHideSoftKeyboard(getContext());
                                                                mVerificationStateRepository.setCodeSent(false);
                                                                NavigationEngine.goTo(getContext(), new VerificationKey());
                                                            } else {
                                                                NavigationEngine.goTo(getContext(), new ResetPasswordCheckKey());
                                                            }
                                                        }
                                                    });
                                        }
                                    }));

            final CompoundButton keepCb =
                ButterKnife.findById(this, R.id.onboarding_authentication_keep_logged_in);
            // The keep-logged-in checkbox starts checked only when BuildProvider.isRussiaBuild
            // returns true for this context, and it is reset to that value on every attach.
            keepCb.setChecked(BuildProvider.isRussiaBuild(getContext()));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SubscriptionUtils.unsubscribe(mSubscription);
        SubscriptionUtils.unsubscribe(mAccountRecoverySheetSubscription);
        if (!isInEditMode()) {
            // Restores resize mode, undoing the pan mode set in onAttachedToWindow.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public Func1<Observable<String>, Subscription> onMsisdnChanged() {
        // Returns a consumer that writes each emitted number into the msisdn text view on the main
        // thread.
        return RxUi.ui(RxTextView.text(mOnboardingMsisdn), AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<CharSequence> onPasswordChanged() {
        // Each text change hides the error completely with GONE; RxBinding's textChanges also
        // emits the current text on subscribe, so the error is hidden as soon as the presenter
        // binds.
        return RxTextView.textChanges(mPasswordEditText)
                         .doOnNext(new Action1<CharSequence>() {
                             @Override
                             public void call(CharSequence charSequence) {
                                mAuthenticationError.setVisibility(GONE);
                             }
                         });
    }

    @Override
    public Observable<Void> onContinue() {
        // A click hides the error with INVISIBLE rather than GONE, so its space stays reserved and
        // the layout does not shift while the new result is pending.
        return RxView.clicks(mContinue).doOnNext(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mAuthenticationError.setVisibility(INVISIBLE);
            }
        });
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> authenticationStarted() {
        // Hides the keyboard, starts the loader and disables Continue so a second request cannot
        // be started while one is running.
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                KeyboardUtils.tryToHideSoftKeyboard(getContext());
                mLoadingLayout.start();
                mContinue.setEnabled(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> authenticationSucceed() {
        // Stops the loader and re-enables Continue once authentication has completed.
        final Func1<Observable<FetchingCompleted>, Subscription> completedUi = RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                mLoadingLayout.stop();
                mContinue.setEnabled(true);
            }
        }, AndroidSchedulers.mainThread());

        // Subscribes to the completed stream twice: once for the UI update, and once on the main
        // thread for the bridge's chat observer. Wrapping both in one CompositeSubscription lets
        // the caller release them together.
        return new Func1<Observable<FetchingCompleted>, Subscription>() {
            @Override
            public Subscription call(Observable<FetchingCompleted> observable) {
                return new CompositeSubscription(completedUi.call(observable),
                                                 observable.observeOn(AndroidSchedulers.mainThread())
                                 .subscribe(
                                         OnBoardingBridge.getInstance()
                                                         .openChatObserver()));
            }
        };
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> authenticationFailed() {
        // Logs the failure, stops the loader, re-enables Continue and shows the error, which the
        // next text change or Continue click hides again.
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                Timber.i("Authentication failed");
                mLoadingLayout.stop();
                mContinue.setEnabled(true);
                mAuthenticationError.setVisibility(VISIBLE);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<CharSequence>, Subscription> validPassword() {
        // Valid and invalid passwords toggle only the Continue button; the password field itself
        // is not marked.
        return RxUi.ui(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence password) {
                mContinue.setEnabled(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<CharSequence>, Subscription> invalidPassword() {
        return RxUi.ui(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence password) {
                mContinue.setEnabled(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> keepMeLoggedInChanges() {
        // Looks up the checkbox on each call and streams its checked state.
        final CompoundButton checkbox =
                ButterKnife.findById(this, R.id.onboarding_authentication_keep_logged_in);
        return RxCompoundButton.checkedChanges(checkbox);
    }
}
