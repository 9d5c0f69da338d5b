/*
 * Shows an alert with an error icon and a single confirm view, laid out vertically and centred
 * horizontally. All three constructors funnel into buildLayout, and mIcon is used right after
 * ViewLayoutBinder.bind, so that call must fill the @BindView fields before any Alert method runs.
 * Of the three Alert streams only getYes emits: it forwards clicks on the confirm view through
 * ClickEventUtil with a click event built from string resources, while dismiss and no never emit.
 */
package com.jaldatro.veon.sdk.onboarding.authentication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.widget.Alert;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.Observable;

public class RecoveryNotPossibleAlert extends LinearLayout implements Alert {

    /**
     * Confirm view whose clicks feed getYes.
     */
    @BindView(R.id.onboarding_authentication_recovery_ok)
    View mRecoveryOk;

    @BindView(R.id.onboarding_authentication_recovery_icon)
    ImageView mIcon;


    public RecoveryNotPossibleAlert(Context context) {
        super(context);
        buildLayout();
    }

    public RecoveryNotPossibleAlert(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public RecoveryNotPossibleAlert(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @SuppressLint("StringFormatInvalid")
    private void buildLayout() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        ViewLayoutBinder.bind(R.layout.onboarding_authentication_recovery_dialog, this);
        // Skipped in the layout editor preview, where the icon keeps whatever the inflated layout
        // sets.
        if (!isInEditMode()) {
            mIcon.setImageResource(R.drawable.ic_error_alert);
        }
    }

    @Override
    public Observable<Void> getDismiss() {
        // Never emits or completes, so a subscriber waiting on dismiss gets nothing from this
        // alert.
        return Observable.never();
    }

    @Override
    public Observable<Void> getNo() {
        return Observable.never();
    }

    @Override
    public Observable<Void> getYes() {
        // A new ClickEvent and click stream are built on each call rather than cached.
        ClickEvent clickEvent = new ClickEvent(getResources().
                getString(R.string.click_onboarding_authentication_recovery_ok_id),
                getResources().getString(R.string.click_onboarding_authentication_recovery_ok_name));
        Observable<Void> clicks = RxView.clicks(mRecoveryOk);
        // Wraps the raw click stream with the transformer that ClickEventUtil.compose builds from
        // this event.
        return clicks.compose(ClickEventUtil.compose(clickEvent));

    }
}
