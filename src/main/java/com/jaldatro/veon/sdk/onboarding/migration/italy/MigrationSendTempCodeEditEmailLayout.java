/*
 * Android view for the screen where the user edits the email that a temporary code is sent to; it
 * serves as the view side of MigrationSendTempCodeEditEmailPresenter. Construction inflates the
 * layout and, outside edit mode, injects dependencies. Attaching switches the window to pan for
 * the keyboard and binds the UI, while detaching unsubscribes, stops the loader and restores
 * resize mode. The view exposes text changes and send taps as streams and returns RxUi handlers
 * that the presenter subscribes to for the button state, loading, errors and success. On success
 * it clears the email-verification repository and replaces this screen with the reset-password
 * verification screen.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.migration.italy.models.ItalyMigrationData;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public final class MigrationSendTempCodeEditEmailLayout extends RelativeLayout implements MigrationSendTempCodeEditEmailView {

    @BindView(R2.id.onboarding_migration_italy_temp_code_email)
    EditText mOnboardingMigrationTempCodeEmail;

    @BindView(R2.id.onboarding_migration_italy_send)
    Button mOnboardingMigrationSend;

    @BindView(R2.id.onboarding_migration_italy_temp_code_edit_email_loading_indicator)
    VeonOverlayLoader mLoadingLayout;

    @BindView(R2.id.onboarding_migration_italy_temp_code_edit_email_error_layout)
    OverlayErrorLayout mOverlayErrorLayout;

    @BindView(R2.id.onboarding_migration_italy_temp_code_toolbar)
    VeonSimpleToolbar mVeonSimpleToolbar;

    @Inject
    MigrationSendTempCodeEditEmailPresenter mPresenter;

    @Inject
    MigrationDataProvider mMigrationDataProvider;

    @Inject
    MigrationEmailVerificationStateRepository mMigrationEmailVerificationStateRepository;

    /**
     * Created fresh in bindUi on every attach and unsubscribed on detach, so a new attach never
     * reuses a disposed composite.
     */
    private CompositeSubscription mSubscriptions;

    public MigrationSendTempCodeEditEmailLayout(final Context context) {
        super(context);
        buildLayout();
    }

    public MigrationSendTempCodeEditEmailLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public MigrationSendTempCodeEditEmailLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        Timber.d("onAttachedToWindow()");
        super.onAttachedToWindow();
        // In edit mode injection was skipped, so the injected fields are null there and bindUi
        // must not run.
        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), SOFT_INPUT_ADJUST_PAN);
            bindUi();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Timber.d("onDetachedFromWindow()");
        super.onDetachedFromWindow();
        SubscriptionUtils.unsubscribe(mSubscriptions);
        if (!isInEditMode()) {
            mLoadingLayout.stop();
            InputModeUtils.adjustSoftInputMode(getContext(), SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private void buildLayout() {
        Timber.d("buildLayout()");
        // Inflates the layout and binds the @BindView fields in every constructor, so they are set
        // before bindUi runs on attach.
        ViewLayoutBinder.bind(R.layout.onboarding_migration_italy_send_temp_code_edit_email_layout, this);
        if (!isInEditMode()) {
            VeonDagger.getInstance()
                    .get(OnBoardingComponent.class)
                    .inject(this);
        }
    }

    private void bindUi() {
        mSubscriptions = new CompositeSubscription();

        // Prefills the email field with the migration data's email each time the view attaches.
        mSubscriptions.add(mMigrationDataProvider.getMigrationData()
                        .subscribe(new Action1<ItalyMigrationData>() {
                            @Override
                            public void call(ItalyMigrationData itItalyMigrationData) {
                                // set default value
                                mOnboardingMigrationTempCodeEmail.setText(itItalyMigrationData.getEmail());
                            }
                        })
        );

        final ClickEvent backEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_migration_italy_reset_sent_temp_code_edit_back_id),
                getResources().getString(R.string.click_onboarding_migration_italy_reset_sent_temp_code_edit_back_name));

        // Toolbar actions that pass VeonToolbarFilter trigger ActionGoBackWithEvent with the back
        // click event.
        mSubscriptions.add(mVeonSimpleToolbar.getActions(new VeonToolbarFilter())
                        .subscribe(new ActionGoBackWithEvent(getContext(), backEvent, true))
        );
        // The presenter binding joins the same composite, so detaching tears it down along with
        // the view's own subscriptions.
        mSubscriptions.add(mPresenter.bind(this));
    }

    @Override
    public Observable<CharSequence> onEmailEdit() {
        return RxTextView.textChanges(mOnboardingMigrationTempCodeEmail);
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> emailValidity() {
        // The returned function subscribes the presenter's validity stream on the main thread and
        // enables send only while the email is valid.
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(Boolean emailValid) {
                Timber.i("onEmailValid %s", emailValid);
                mOnboardingMigrationSend.setEnabled(emailValid);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> onEmailVerify() {
        final ClickEvent eventTemporaryCode = new ClickEvent(
                getResources().getString(R.string.click_onboarding_migration_italy_send_temp_code_edit_email_id),
                getResources().getString(R.string.click_onboarding_migration_italy_send_temp_code_edit_email_name)
        );

        // A send tap and a tap on the error overlay's subtitle both submit the email, and each is
        // tracked as the same click event. The field's text is read at tap time, not taken from
        // the last text change.
        return Observable.merge(RxView.clicks(mOnboardingMigrationSend), mOverlayErrorLayout.getSubtitleClicks())
                .compose(ClickEventUtil.compose(eventTemporaryCode))
                .map(new Func1<Void, String>() {
                    @Override
                    public String call(Void aVoid) {
                        String email = mOnboardingMigrationTempCodeEmail.getText().toString();
                        Timber.i("onEmailVerify %s", email);
                        return email;
                    }
                });
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> userEmailUpdateStarted() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                Timber.i("userEmailUpdateStarted");
                // Hiding the error overlay when loading starts clears a previous failure before a
                // retry shows its result.
                mLoadingLayout.start();
                mOverlayErrorLayout.setVisibility(GONE);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> userEmailUpdateFailed() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                Timber.i("userEmailUpdateFailed");
                mLoadingLayout.stop();
                mOverlayErrorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);
                // The subtitle is shown because tapping it is the retry path merged into
                // onEmailVerify.
                mOverlayErrorLayout.setSubtitleVisible(true);
                mOverlayErrorLayout.setVisibility(VISIBLE);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> userEmailUpdateCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                Timber.i("userEmailUpdateCompleted");
                mLoadingLayout.stop();
                mOverlayErrorLayout.setVisibility(GONE);
                // Clearing before navigating matters because the verification presenter skips code
                // requests while the repository reports a code as sent.
                mMigrationEmailVerificationStateRepository.clear();
                NavigationEngine.replaceWith(getContext(), new MigrationResetPasswordVerificationKey());
            }
        }, AndroidSchedulers.mainThread());
    }

}
