/*
 * Custom RelativeLayout screen for changing a password. Each constructor binds the child views
 * and, outside the layout editor, gets a ChangePasswordPresenter injected. On attach it wires
 * toolbar back handling, the presenter, error clearing and a show/hide switch into one
 * CompositeSubscription, which is released on detach. The presenter drives the screen through the
 * ChangePasswordView methods: it reads text and click streams from this view, then hands Boolean
 * or fetching-state streams back to the Func1 binders, which update the continue button, loader,
 * error indications and navigation.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.android.KeyboardUtils;
import com.jaldatro.common.android.SchedulingUtils;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.password.PasswordEntryLayout;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ChangePasswordLayout extends RelativeLayout implements ChangePasswordView {

    @BindView(R.id.onboarding_change_password_toolbar)
    VeonSimpleToolbar mVeonSimpleToolbar;

    @BindView(R.id.onboarding_change_password_input)
    EditText mCurrentPasswordInput;

    @BindView(R.id.onboarding_change_password_switch)
    TextView mCurrentPasswordSwitch;

    @BindView(R.id.onboarding_change_password_continue)
    Button mContinue;

    @BindView(R.id.onboarding_change_password_progress_layout)
    VeonOverlayLoader mLoadingLayout;

    @BindView(R.id.onboarding_change_password_invalid)
    TextView mCurrentPasswordInvalid;

    @BindView(R.id.onboarding_change_password_new_password_input)
    PasswordEntryLayout mNewPasswordInput;

    /**
     * Holds every subscription made in bindViews; a new instance is created on each attach and
     * unsubscribed on detach.
     */
    private CompositeSubscription mSubscription;

    /**
     * Injected in buildLayout through the OnBoardingComponent; not injected in edit mode, where
     * bindViews is never reached either.
     */
    @Inject
    ChangePasswordPresenter mChangePasswordPasswordPresenter;

    public ChangePasswordLayout(Context context) {
        super(context);
        buildLayout();
    }

    public ChangePasswordLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public ChangePasswordLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Binds the layout resource to this view; injection is skipped when isInEditMode is true so
     * the layout editor can render a preview without the Dagger graph.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.onboarding_change_password_layout, this);

        if (!isInEditMode()) {
            VeonDagger.getInstance().get(OnBoardingComponent.class).inject(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The keyboard request for the current-password input is handed to
        // SchedulingUtils.doPreDraw instead of being made directly during attach.
        SchedulingUtils.doPreDraw(mCurrentPasswordInput, new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftKeyboard(mCurrentPasswordInput);
            }
        });

        // Subscriptions are only made outside edit mode, the only case where the presenter has
        // been injected.
        if (!isInEditMode()) {
            bindViews();
        }
    }

    private void bindViews() {
        // Pan mode applies while this screen is attached; onDetachedFromWindow puts back
        // SOFT_INPUT_ADJUST_RESIZE, so the two calls must stay paired.
        InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // A fresh CompositeSubscription is needed on every attach: in RxJava 1 an unsubscribed
        // CompositeSubscription immediately unsubscribes anything added later, so reusing the
        // detached one would drop every new binding.
        mSubscription = new CompositeSubscription();

        ClickEvent backEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_change_password_back_id),
                getResources().getString(R.string.click_onboarding_change_password_back_name));

        // Back actions from the toolbar go through ActionGoBackWithEvent, together with the back
        // click event built above.
        mSubscription.add(mVeonSimpleToolbar
                .getActions(new VeonToolbarFilter())
                .subscribe(new ActionGoBackWithEvent(getContext(), backEvent))
        );

        // The presenter returns its whole binding as one Subscription, so detaching also tears
        // down its validation and change-password streams.
        mSubscription.add(mChangePasswordPasswordPresenter.bind(this));

        // Any edit to the current password hides an earlier wrong-password indication.
        // RxTextView.textChanges also emits the current text on subscribe, so the indication is
        // reset on every attach as well.
        mSubscription.add(getRemovalErrorIndicationOnEditText(mCurrentPasswordInput));

        mSubscription.add(getPasswordSwitch(mCurrentPasswordInput, mCurrentPasswordSwitch));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the presenter streams as well, including any change-password call still
        // subscribed through them.
        SubscriptionUtils.unsubscribe(mSubscription);
        KeyboardUtils.tryToHideSoftKeyboard(getContext());
        if (!isInEditMode()) {
            // Restores the resize mode set aside in bindViews, and stops the loader in case the
            // screen is left while a request was running.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mLoadingLayout.stop();
        }
    }

    /**
     * Builds a show/hide toggle: each click reads whether the input is masked and flips it. With
     * TYPE_CLASS_TEXT 0x1, TYPE_TEXT_VARIATION_PASSWORD 0x80 and
     * TYPE_TEXT_VARIATION_VISIBLE_PASSWORD 0x90, a masked input is 0x81 and 0x81 & 0x90 = 0x80,
     * giving true. A visible input is 0x91, which gives 0x90 and false.
     */
    private CompositeSubscription getPasswordSwitch(final EditText passwordInput, TextView passwordSwitch) {
        Observable<Void> click = RxView.clicks(passwordSwitch);
        // Shared, so both filtered branches receive the same Boolean from one evaluation per
        // click. Unshared, each branch would read the input type on its own, and the branch that
        // runs first could change what the second one sees.
        Observable<Boolean> passwordVisible = click.map(new Func1<Void, Boolean>() {
            @Override
            public Boolean call(Void aVoid) {
                // true while the input is a masked password
                return (passwordInput.getInputType() & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        }).share();
        // This branch passes false, meaning clicks made while the text is visible, and masks the
        // text again.
        Observable<Boolean> passwordVisibleTrue = passwordVisible.filter(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean visible) {
                return !visible;
            }
        });
        // This branch passes clicks made while the text is masked, and reveals it.
        Observable<Boolean> passwordVisibleFalse = passwordVisible.filter(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean visible) {
                return visible;
            }
        });
        CompositeSubscription subscription = new CompositeSubscription();
        Subscription passwordVisibleTrueSubscription = passwordVisibleTrue.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // The selection start is read before setInputType and restored after it, so the
                // cursor position survives the change of input type.
                int storeCursorPosition = mCurrentPasswordInput.getSelectionStart();
                mCurrentPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                // The label now offers showing, because the input has just been masked.
                mCurrentPasswordSwitch.setText(R.string.widget_password_switch_show);
                mCurrentPasswordInput.setSelection(storeCursorPosition);
            }
        });
        subscription.add(passwordVisibleTrueSubscription);
        Subscription passwordVisibleFalseSubscription = passwordVisibleFalse.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // Uses the same cursor save and restore as the masking branch; here the visible
                // variation shows the text, and the label offers hiding it.
                int storeCursorPosition = mCurrentPasswordInput.getSelectionStart();
                mCurrentPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                mCurrentPasswordSwitch.setText(R.string.widget_password_switch_hide);
                mCurrentPasswordInput.setSelection(storeCursorPosition);
            }
        });
        subscription.add(passwordVisibleFalseSubscription);
        return subscription;
    }

    /**
     * Ignores the text itself and always passes false; the live subscription is returned so the
     * caller can add it to mSubscription.
     */
    private Subscription getRemovalErrorIndicationOnEditText(TextView textView) {
        return RxTextView.textChanges(textView).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                indicateCurrentPasswordError(false);
            }
        });
    }

    @OnClick(R.id.onboarding_change_password_forget_password)
    public void onClick() {
        ClickEvent event = new ClickEvent(getResources().getString(R.string.click_onboarding_change_password_forget_password_id),
                getResources().getString(R.string.click_onboarding_change_password_forget_password_name));
        Analytics.getInstance().logClickEvent(event);
        NavigationEngine.goTo(getContext(), new ResetPasswordCheckKey());
    }

    @Override
    public Observable<CharSequence> onCurrentPasswordTextChanges() {
        return RxTextView.textChanges(mCurrentPasswordInput);
    }

    @Override
    public Observable<CharSequence> onNewPasswordTextChanges() {
        // Delegates to PasswordEntryLayout. The presenter's combineLatest emits nothing until this
        // stream has produced at least one value.
        return mNewPasswordInput.passwordChanged();
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> enableContinue() {
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(Boolean enabled) {
                mContinue.setEnabled(enabled);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Void> onPasswordChangeCurrentPasswordContinue() {
        // Each call creates a new click stream, composed through ClickEventUtil with the confirm
        // event. The presenter subscribes to it again every time the passwords change.
        ClickEvent event = new ClickEvent(
                getResources().getString(R.string.click_onboarding_change_password_confirm_id),
                getResources().getString(R.string.click_onboarding_change_password_confirm_name));
        return RxView.clicks(mContinue).compose(ClickEventUtil.compose(event));
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> onChangePasswordStarted() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                mLoadingLayout.start();
                mContinue.setEnabled(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> onChangePasswordCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                mLoadingLayout.stop();
                mContinue.setEnabled(true);
                KeyboardUtils.tryToHideSoftKeyboard(getContext());
                NavigationEngine.replaceWith(getContext(), new FromChangePasswordSuccessKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> onChangePasswordError() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                indicateCurrentPasswordError(true);
                mLoadingLayout.stop();
                mContinue.setEnabled(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> onNewPasswordError() {
        // Per the presenter, true means both passwords are valid and identical, so the
        // identical-password message is set; false clears it.
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(Boolean hasError) {
                if (hasError) {
                    mNewPasswordInput.setError(getContext().getString(R.string.onboarding_change_password_identical_password));
                } else {
                    mNewPasswordInput.clearError();
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * true shows the invalid label and tints the input red. false hides the label with GONE, so it
     * takes no space, and tints the input blue.
     */
    private void indicateCurrentPasswordError(boolean validityIndication) {
        mCurrentPasswordInvalid.setVisibility(validityIndication ? VISIBLE : GONE);
        ViewCompat.setBackgroundTintList(mCurrentPasswordInput,
                ContextCompat.getColorStateList(getContext(), validityIndication ? R.color.veon_red : R.color.veon_blue));
    }
}
