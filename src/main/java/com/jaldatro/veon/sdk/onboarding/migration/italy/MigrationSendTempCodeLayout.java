/*
 * Screen view that shows the migration account's email and a send button. Each constructor
 * inflates the layout and injects dependencies. Attaching switches the soft-input mode to pan and
 * subscribes to three sources, and detaching ends them and passes the resize mode. A send click
 * clears the stored email-verification state and replaces the screen with the reset-password
 * verification key. The toolbar's back action goes back with a click event, and migration data
 * fills the email text.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.migration.italy.models.ItalyMigrationData;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class MigrationSendTempCodeLayout extends RelativeLayout {

    @Inject
    MigrationDataProvider mMigrationDataProvider;
    @Inject
    MigrationEmailVerificationStateRepository mMigrationEmailVerificationStateRepository;

    @BindView(R.id.onboarding_migration_italy_temp_code_toolbar)
    VeonSimpleToolbar mVeonSimpleToolbar;
    @BindView(R.id.onboarding_migration_italy_temp_code_email)
    TextView mOnboardingMigrationTempCodeEmail;
    @BindView(R.id.onboarding_migration_italy_send)
    Button mOnboardingMigrationSend;

    private CompositeSubscription mSubscription;

    public MigrationSendTempCodeLayout(Context context) {
        super(context);
        buildLayout();
    }

    public MigrationSendTempCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public MigrationSendTempCodeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        Timber.d("onAttachedToWindow()");
        super.onAttachedToWindow();

        // isInEditMode is true in the layout editor preview, where the injected fields are absent,
        // so the input-mode change and the bindings are both skipped there.
        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            bindUi();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Timber.d("onDetachedFromWindow()");
        super.onDetachedFromWindow();

        // Ends the button, toolbar and migration-data subscriptions added in bindUi, so they stop
        // calling into this view after it leaves the window.
        SubscriptionUtils.unsubscribe(mSubscription);

        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private void buildLayout() {
        Timber.d("buildLayout()");
        ViewLayoutBinder.bind(R.layout.onboarding_migration_italy_send_temp_code_layout, this);

        if (!isInEditMode()) {
            // Injection happens in the constructor, before any attach, so both injected fields are
            // set by the time bindUi reads them.
            VeonDagger.getInstance().get(OnBoardingComponent.class).inject(this);
        }
    }

    private void bindUi() {
        // A fresh CompositeSubscription is made on each attach. The one from the last detach is
        // already unsubscribed, and anything added to it would be unsubscribed at once.
        mSubscription = new CompositeSubscription();

        ClickEvent eventTemporaryCode = new ClickEvent(getResources().getString(R.string.click_onboarding_migration_italy_send_temp_code_id),
                getResources().getString(R.string.click_onboarding_migration_italy_send_temp_code_name));
        // Each click passes through ClickEventUtil.compose with eventTemporaryCode before the
        // subscriber runs.
        mSubscription.add(RxView.clicks(mOnboardingMigrationSend)
                .compose(ClickEventUtil.compose(eventTemporaryCode))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Clearing comes before navigation, so the verification state is already
                        // empty when the next screen is created.
                        mMigrationEmailVerificationStateRepository.clear();
                        NavigationEngine.replaceWith(getContext(), new MigrationResetPasswordVerificationKey());
                    }
                }));

        ClickEvent backEvent = new ClickEvent(getResources().getString(R.string.click_onboarding_migration_italy_reset_sent_temp_code_back_id),
                getResources().getString(R.string.click_onboarding_migration_italy_reset_sent_temp_code_back_name));
        // Toolbar actions matching a VeonToolbarFilter go to ActionGoBackWithEvent, which receives
        // the back click event and the flag true.
        mSubscription.add(mVeonSimpleToolbar.getActions(new VeonToolbarFilter())
                .subscribe(new ActionGoBackWithEvent(getContext(), backEvent, true))
        );

        mSubscription.add(mMigrationDataProvider.getMigrationData().subscribe(new Action1<ItalyMigrationData>() {
            @Override
            public void call(ItalyMigrationData italyMigrationData) {
                // Each emission of migration data overwrites the text, so the label shows the
                // latest email the provider delivers.
                mOnboardingMigrationTempCodeEmail.setText(italyMigrationData.getEmail());
            }
        }));
    }
}
