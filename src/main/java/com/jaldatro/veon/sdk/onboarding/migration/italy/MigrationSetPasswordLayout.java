/*
 * A password entry screen for the migration flow that lets ResetSetPasswordPresenter drive it
 * through the ResetSetPasswordView callbacks. Each constructor inflates the layout and injects
 * dependencies. Each attach shows the keyboard, switches the window to pan mode and binds the
 * presenter. The presenter reads password changes and Continue clicks from this view. It feeds
 * validity and fetching-state streams back into the functions this view returns, which toggle the
 * button, the loader and the error text. Completion marks the migration done and replaces this
 * screen with MigrationSetPasswordSuccessKey. Detach undoes the attach work. onBack always returns
 * true.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.android.KeyboardUtils;
import com.jaldatro.common.android.SchedulingUtils;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.password.ResetSetPasswordPresenter;
import com.jaldatro.veon.sdk.onboarding.password.ResetSetPasswordView;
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

public final class MigrationSetPasswordLayout extends RelativeLayout implements ResetSetPasswordView, OnHardwareBackListener {

    /**
     * Set by injection in buildLayout and bound in bindViews, so it is null in edit mode, where
     * bindViews never runs.
     */
    @Inject
    ResetSetPasswordPresenter mResetSetPasswordPasswordPresenter;
    @Inject
    MigrationDataProvider mMigrationDataProvider;

    @BindView(R.id.onboarding_migration_italy_password_entry)
    PasswordEntryLayout mPasswordEntryLayout;
    @BindView(R.id.onboarding_migration_italy_password_loading_indicator)
    VeonOverlayLoader mLoadingLayout;
    @BindView(R.id.onboarding_migration_italy_password_set)
    Button mContinue;

    /**
     * Recreated on every attach and holding both the error-clearing and presenter subscriptions,
     * so one unsubscribe on detach ends both.
     */
    private CompositeSubscription mSubscription;

    public MigrationSetPasswordLayout(Context context) {
        super(context);
        buildLayout();
    }

    public MigrationSetPasswordLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public MigrationSetPasswordLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keyboard, window-mode and presenter work are skipped in the layout editor preview, where
        // injection also did not happen.
        if (!isInEditMode()) {
            // The showKeyboard call is not made directly but handed to
            // SchedulingUtils.doAfterLayout on the entry field.
            SchedulingUtils.doAfterLayout(mPasswordEntryLayout, new Runnable() {
                @Override
                public void run() {
                    mPasswordEntryLayout.showKeyboard();
                }
            });
            // Pan mode lasts while this screen is attached. Detach always sets resize mode, not
            // whatever mode was active before attach.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends both the presenter binding and the error-clearing subscription, so no callback
        // touches these views after detach.
        SubscriptionUtils.unsubscribe(mSubscription);
        KeyboardUtils.tryToHideSoftKeyboard(getContext());
        InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Stops the loader in case a set-password request was still running when the view left the
        // window.
        mLoadingLayout.stop();
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.onboarding_migration_italy_set_password_layout, this);

        if (!isInEditMode()) {
            VeonDagger.getInstance().get(OnBoardingComponent.class).inject(this);
        }
    }

    /**
     * A new CompositeSubscription per attach means a detach and re-attach binds the presenter
     * afresh.
     */
    private void bindViews() {
        mSubscription = new CompositeSubscription();

        // Hide error upon change
        mSubscription.add(mPasswordEntryLayout.passwordChanged().subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                mPasswordEntryLayout.clearError();
            }
        }));

        // The presenter pulls the observables and functions below from this view, and its returned
        // Subscription is tracked for detach.
        mSubscription.add(mResetSetPasswordPasswordPresenter.bind(this));
    }

    @Override
    public Observable<CharSequence> passwordChanged() {
        return mPasswordEntryLayout.passwordChanged();
    }

    /**
     * Returns a function the presenter applies to its valid-password stream. Each emission enables
     * Continue on the main thread.
     */
    @Override
    public Func1<Observable<CharSequence>, Subscription> validPassword() {
        return RxUi.ui(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                mContinue.setEnabled(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Counterpart of validPassword: each emission of the invalid-password stream disables Continue
     * on the main thread.
     */
    @Override
    public Func1<Observable<CharSequence>, Subscription> invalidPassword() {
        return RxUi.ui(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                mContinue.setEnabled(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Each call builds a new ClickEvent. Every Continue click passes through
     * ClickEventUtil.compose with that event before the presenter sees it.
     */
    @Override
    public Observable<Void> passwordSet() {
        ClickEvent clickEvent = new ClickEvent(getResources()
                .getString(R.string.click_onboarding_migration_italy_set_password_id),
                getResources().getString(R.string.click_onboarding_migration_italy_set_password_name));
        return RxView.clicks(mContinue).compose(ClickEventUtil.compose(clickEvent));
    }

    /**
     * The overlay loader starts when the presenter reports that the set-password request has
     * begun.
     */
    @Override
    public Func1<Observable<FetchingStart>, Subscription> onSetPasswordStarted() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * On success the loader stops and the keyboard hides. The data provider is told the migration
     * is complete before this screen is replaced by the success screen.
     */
    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> onSetPasswordCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                mLoadingLayout.stop();
                KeyboardUtils.tryToHideSoftKeyboard(getContext());
                mMigrationDataProvider.migrationComplete();
                NavigationEngine.replaceWith(getContext(), new MigrationSetPasswordSuccessKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Any set-password error shows the same invalid-password message on the entry field, whatever
     * the FetchingError holds.
     */
    @Override
    public Func1<Observable<FetchingError>, Subscription> onSetPasswordError() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                mLoadingLayout.stop();
                mPasswordEntryLayout.setError(getContext().
                    getString(R.string.onboarding_reset_set_invalid_password));
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Always returns true and takes no other action on a hardware back press.
     */
    @Override
    public boolean onBack() {
        return true;
    }
}
