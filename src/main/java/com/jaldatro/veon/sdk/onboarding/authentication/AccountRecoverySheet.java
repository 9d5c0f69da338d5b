/*
 * Every constructor builds the same vertical layout. Clicks on the reset and create views become
 * Recovery values through getSelectedItems(), and clicks on cancel become getDismisses() events.
 * Each click stream is passed through ClickEventUtil with its own ClickEvent, whose id and name
 * come from string resources.
 */
package com.jaldatro.veon.sdk.onboarding.authentication;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.widget.Sheet;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.Observable;
import rx.functions.Func1;

/**
 * Account recovery sheet that lets the user reset the password or create a new account.
 */
public class AccountRecoverySheet extends LinearLayout implements Sheet<AccountRecoverySheet.Recovery> {

    /**
     * Values emitted by getSelectedItems(), one for each choice the sheet offers.
     */
    enum Recovery {
        RESET, CREATE
    }

    /**
     * Package-private so that AccountRecoverySheet_ViewBinding, in the same package, can assign
     * the view directly.
     */
    @BindView(R2.id.onboarding_authentication_sheet_reset)
    View mReset;

    @BindView(R2.id.onboarding_authentication_sheet_create)
    View mCreate;

    @BindView(R2.id.onboarding_authentication_sheet_cancel)
    View mCancel;

    /**
     * Every constructor calls buildLayout(), so the bound views exist however the sheet is
     * created.
     */
    public AccountRecoverySheet(final Context context) {
        super(context);
        buildLayout();
    }

    public AccountRecoverySheet(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public AccountRecoverySheet(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Each call builds a new cancel-click stream and applies ClickEventUtil's transform for the
     * dismiss ClickEvent to it.
     */
    @Override
    public Observable<Void> getDismisses() {
        final ClickEvent event = new ClickEvent(
                getResources().getString(R.string.click_onboarding_authentication_account_recovery_sheet_dismiss_id),
                getResources().getString(R.string.click_onboarding_authentication_account_recovery_sheet_dismiss_name)
        );
        return RxView.clicks(mCancel).compose(ClickEventUtil.compose(event));
    }

    /**
     * Each call returns a fresh merged stream. A create click yields Recovery.CREATE and a reset
     * click yields Recovery.RESET, each after its own ClickEvent transform.
     */
    @Override
    public Observable<Recovery> getSelectedItems() {
        final ClickEvent createEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_authentication_account_recovery_sheet_create_id),
                getResources().getString(R.string.click_onboarding_authentication_account_recovery_sheet_create_name)
        );
        final Observable<Recovery> create = RxView.clicks(mCreate)
                .compose(ClickEventUtil.compose(createEvent))
                .map(new Func1<Void, Recovery>() {
                    @Override
                    public Recovery call(Void aVoid) {
                        return Recovery.CREATE;
                    }
                });

        final ClickEvent resetEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_authentication_account_recovery_sheet_reset_id),
                getResources().getString(R.string.click_onboarding_authentication_account_recovery_sheet_reset_name)
        );
        final Observable<Recovery> reset = RxView.clicks(mReset)
                .compose(ClickEventUtil.compose(resetEvent))
                .map(new Func1<Void, Recovery>() {
                    @Override
                    public Recovery call(Void aVoid) {
                        return Recovery.RESET;
                    }
                });

        // merge emits from both buttons in the order the clicks happen.
        return Observable.merge(create, reset);
    }

    private void buildLayout() {
        // Orientation is set before the layout is bound, so the children are stacked vertically.
        setOrientation(VERTICAL);
        ViewLayoutBinder.bind(R.layout.onboarding_authentication_recovery_sheet, this);
    }
}
