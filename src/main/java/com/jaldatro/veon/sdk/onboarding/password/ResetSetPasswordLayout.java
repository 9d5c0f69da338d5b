/*
 * Custom view for choosing a new password after a reset. When created, it inflates its layout and
 * has its ResetSetPasswordPresenter injected. When attached, it raises the keyboard, pans the
 * window for input, and binds toolbar back handling, the presenter and error clearing into one
 * CompositeSubscription; when detached, it undoes each of those steps. The presenter drives the
 * screen through the ResetSetPasswordView callbacks here. A valid or invalid password toggles the
 * continue button, and the set-password stages start the loader, show an error, or move on to the
 * completion flow.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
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
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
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

public  class ResetSetPasswordLayout extends RelativeLayout implements ResetSetPasswordView {


    /**
     * Injected in buildLayout; it stays null in edit mode, which is why bindViews is skipped
     * there.
     */
    @Inject
    ResetSetPasswordPresenter mResetSetPasswordPasswordPresenter;


    @BindView(R2.id.onboarding_reset_set_password_toolbar)
    VeonSimpleToolbar mVeonSimpleToolbar;

    @BindView(R2.id.onboarding_reset_set_password_input)
    PasswordEntryLayout mNewPasswordInput;

    @BindView(R2.id.onboarding_reset_set_password_continue)
    Button mContinue;

    @BindView(R2.id.onboarding_reset_set_password_progress_layout)
    VeonOverlayLoader mLoadingLayout;

    /**
     * Created on each attach in bindViews and released on detach; it is not created in edit mode.
     */
    private CompositeSubscription mSubscription;

    /**
     * Each constructor ends in buildLayout, so the view is set up the same way whichever inflation
     * path created it.
     */
    public ResetSetPasswordLayout(final Context context) {
        super(context);
        buildLayout();
    }

    public ResetSetPasswordLayout(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public ResetSetPasswordLayout(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.onboarding_reset_set_password_layout, this);

        // Edit mode is the layout-editor preview, so the preview renders without dependency
        // injection.
        if (!isInEditMode()) {
            VeonDagger.getInstance()
                    .get(OnBoardingComponent.class)
                    .inject(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Deferred until after layout, so the input is on screen when the keyboard is requested.
        SchedulingUtils.doAfterLayout(mNewPasswordInput, new Runnable() {
            @Override
            public void run() {
                mNewPasswordInput.showKeyboard();
            }
        });

        if (!isInEditMode()) {
            //Pan the content so the focused input stays visible above the keyboard
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            // Binding on attach and unbinding on detach ties every subscription to the time the
            // view is on screen; each reattach creates a fresh composite.
            bindViews();
        }

    }

    private void bindViews() {
        mSubscription = new CompositeSubscription();

        final ClickEvent backEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_reset_set_password_back_id)
                , getResources().getString(R.string.click_onboarding_reset_set_password_back_name));

        // Toolbar actions go to ActionGoBackWithEvent together with the back click event built
        // above.
        mSubscription.add(mVeonSimpleToolbar.getActions(new VeonToolbarFilter()).subscribe(new ActionGoBackWithEvent(getContext(), backEvent)));//click back  in toolbar

        // The presenter subscribes to this view's input streams and output handlers; the composite
        // owns the Subscription it returns.
        mSubscription.add(mResetSetPasswordPasswordPresenter.bind(this));

        // Any edit clears the error that onSetPasswordError shows, so a stale message disappears
        // as soon as the user types.
        mSubscription.add(getRemovalErrorIndicationOnEditText());


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribing first stops presenter callbacks before the keyboard, input mode and loader
        // are reset below.
        SubscriptionUtils.unsubscribe(mSubscription);
        KeyboardUtils.tryToHideSoftKeyboard(getContext());

        if (!isInEditMode()) {
            // Restores resize mode, undoing the pan set in onAttachedToWindow.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Stops the loader in case detach happens while a set-password request is still
            // showing it.
            mLoadingLayout.stop();
        }

    }

    @Override
    public Observable<CharSequence> passwordChanged() {
        // The same stream is also subscribed in getRemovalErrorIndicationOnEditText, so the
        // presenter and error clearing each get their own subscription.
        return mNewPasswordInput.passwordChanged();
    }


    @Override
    public Func1<Observable<CharSequence>, Subscription> validPassword() {
        // Both password handlers deliver on the main thread, which touching mContinue requires;
        // the emitted text itself is ignored.
        return RxUi.ui(new Action1<CharSequence>() {
            @Override
            public void call(final CharSequence charSequence) {
                mContinue.setEnabled(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<CharSequence>, Subscription> invalidPassword() {
        return RxUi.ui(new Action1<CharSequence>() {
            @Override
            public void call(final CharSequence charSequence) {
                mContinue.setEnabled(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Void> passwordSet() {
        // Event strings are resolved on each call; every click on continue passes through
        // ClickEventUtil with this event before it reaches the presenter.
        final ClickEvent event = new ClickEvent(
                getResources().getString(R.string.click_onboarding_reset_set_password_id),
                getResources().getString(R.string.click_onboarding_reset_set_password_name));
        return RxView.clicks(mContinue).compose(ClickEventUtil.compose(event));
    }

    private Subscription getRemovalErrorIndicationOnEditText() {
        return mNewPasswordInput.passwordChanged().subscribe(new Action1<CharSequence>() {
            @Override
            public void call(final CharSequence charSequence) {
                mNewPasswordInput.clearError();
            }
        });
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> onSetPasswordStarted() {
        // The completion and error handlers below both stop the loader, so a loader started here
        // is stopped on either outcome.
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(final FetchingStart fetchingStart) {
                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> onSetPasswordCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(final FetchingCompleted fetchingCompleted) {
                // The keyboard is hidden before leaving through NavigationEngine, so it does not
                // stay over the next screen.
                mLoadingLayout.stop();
                KeyboardUtils.tryToHideSoftKeyboard(getContext());

                NavigationEngine.resetPasswordCompleteFlow(getContext());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> onSetPasswordError() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(final FetchingError fetchingError) {
                mLoadingLayout.stop();
                // The message stays until the next edit, when getRemovalErrorIndicationOnEditText
                // clears it.
                mNewPasswordInput.setError(getContext().getString(R.string.onboarding_reset_set_invalid_password));
            }
        }, AndroidSchedulers.mainThread());
    }
}
