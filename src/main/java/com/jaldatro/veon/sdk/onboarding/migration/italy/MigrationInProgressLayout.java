/*
 * In-progress screen of the migration flow: a relative layout with a start button and an overlay
 * loader. On attach, outside edit mode, it sets the soft input mode to pan, subscribes the button
 * to log a click event and go to the create-password screen, and starts the loader. On detach it
 * unsubscribes, restores resize mode and stops the loader. The constructors only inflate the
 * content through ViewLayoutBinder.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class MigrationInProgressLayout extends RelativeLayout {

    @BindView(R2.id.onboarding_migration_italy_start)
    Button mOnboardingMigrationStart;

    /**
     * Loader bound from an id named after reset-password verification; it is started at the end of
     * bindUi and stopped on detach.
     */
    @BindView(R2.id.onboarding_migration_italy_reset_password_verification_loading)
    VeonOverlayLoader mLoadingLayout;

    /**
     * Recreated on each attach, because an unsubscribed CompositeSubscription would unsubscribe
     * anything added to it at once.
     */
    private CompositeSubscription mSubscription;

    public MigrationInProgressLayout(final Context context) {
        super(context);
        buildLayout();
    }

    public MigrationInProgressLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public MigrationInProgressLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        Timber.d("onAttachedToWindow()");
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            bindUi();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Timber.d("onDetachedFromWindow()");
        super.onDetachedFromWindow();
        // mSubscription is null here if bindUi never ran, for example in edit mode.
        SubscriptionUtils.unsubscribe(mSubscription);
        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The loader is stopped only outside edit mode, matching the only path on which bindUi
            // started it.
            mLoadingLayout.stop();
        }
    }

    private void buildLayout() {
        Timber.d("buildLayout()");
        ViewLayoutBinder.bind(R.layout.onboarding_migration_italy_in_progress_layout, this);
    }

    private void bindUi() {
        mSubscription = new CompositeSubscription();
        final ClickEvent nextEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_migration_italy_in_progress_start_id),
                getResources().getString(R.string.click_onboarding_migration_italy_in_progress_start_name));
        mSubscription.add(RxView
                .clicks(mOnboardingMigrationStart)
                .compose(ClickEventUtil.compose(nextEvent))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // A fresh key is built on each tap and passed to NavigationEngine.
                        NavigationEngine.goTo(getContext(), new MigrationCreatePasswordKey());
                    }
                })
        );
        // The loader keeps running for the whole attached period; tapping the button does not stop
        // it in this class.
        mLoadingLayout.start();
    }

}
