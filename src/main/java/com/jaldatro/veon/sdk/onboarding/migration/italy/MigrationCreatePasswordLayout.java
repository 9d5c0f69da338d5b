/*
 * Create-password screen: a vertical, horizontally centred view with one button that records a
 * click analytics event and then navigates to the send-temporary-code screen. Every constructor
 * inflates the content through ViewLayoutBinder. The click subscription lives only while the view
 * is attached: it is created in onAttachedToWindow and released in onDetachedFromWindow. While
 * attached, the window's soft input mode is set to pan, and it is set back to resize on detach.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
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

public class MigrationCreatePasswordLayout extends LinearLayout {

    /**
     * Assigned by MigrationCreatePasswordLayout_ViewBinding, which throws if the layout has no
     * Button with this id.
     */
    @BindView(R2.id.onboarding_migration_italy_create_password)
    Button mOnboardingMigrationCreatePassword;

    /**
     * Recreated on every attach because an RxJava CompositeSubscription that has been unsubscribed
     * also unsubscribes anything added to it later.
     */
    private CompositeSubscription mSubscription;

    public MigrationCreatePasswordLayout(final Context context) {
        super(context);
        buildLayout();
    }

    public MigrationCreatePasswordLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public MigrationCreatePasswordLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        Timber.d("onAttachedToWindow()");
        super.onAttachedToWindow();
        // In edit mode (layout preview) the window input mode and click subscription are skipped.
        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            bindUi();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Timber.d("onDetachedFromWindow()");
        super.onDetachedFromWindow();
        // mSubscription is still null here if bindUi never ran, for example in edit mode.
        SubscriptionUtils.unsubscribe(mSubscription);
        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private void buildLayout() {
        Timber.d("buildLayout()");
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflation comes after setOrientation and setGravity, so the inflated children are
        // stacked vertically and centred.
        ViewLayoutBinder.bind(R.layout.onboarding_migration_italy_create_password_layout, this);
    }

    private void bindUi() {
        mSubscription = new CompositeSubscription();
        final ClickEvent nextEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_migration_italy_create_password_create_password_id),
                getResources().getString(R.string.click_onboarding_migration_italy_create_password_create_password_name));
        mSubscription.add(RxView
                .clicks(mOnboardingMigrationCreatePassword)
                .compose(ClickEventUtil.compose(nextEvent))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // A new key is built on each click and handed to NavigationEngine to open
                        // the next screen.
                        NavigationEngine.goTo(getContext(), new MigrationSendTempCodeKey());
                    }
                })
        );
    }


}
