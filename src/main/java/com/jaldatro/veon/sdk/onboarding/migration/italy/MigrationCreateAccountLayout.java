/*
 * Shows the create-account step of a migration flow and forwards user actions to
 * MigrationCreateAccountPresenter. Construction inflates the content, builds a clickable promotion
 * text, and injects the presenter and the repository. Attaching to a window binds the clicks and
 * the presenter, then fires the load trigger. The presenter reads two trigger streams,
 * startMigration and refreshState, and drives the view through Func1 handlers that switch among
 * progress, error and ready states on the main thread. In the ready state Next resets history to
 * the set-password-info screen; a finished refresh resets history to the greeting screen.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiErrorCode;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiException;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.legal.PromotionClickableSpan;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationStateRepository;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.io.IOException;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public final class MigrationCreateAccountLayout extends RelativeLayout implements MigrationCreateAccountView, OnHardwareBackListener {

    /**
     * Records which kind of failure the overlay shows, so that the try-again click can log the
     * matching analytics event.
     */
    private enum ApiError {
        INTERNET_CONNECTION,
        API_FAIL
    }

    /**
     * Load trigger, emitted once per attach after bindUi and read by the presenter through
     * startMigration. A PublishSubject keeps no past values, so an emission made before the
     * presenter subscribes is lost.
     */
    private final @NotNull
    PublishSubject<Void> mLoadSubject = PublishSubject.create();

    /**
     * Refresh trigger, fed only by the overlay's try-again clicks and read through refreshState.
     * Try-again after a migration failure and after a refresh failure both lead here.
     */
    private final @NotNull
    PublishSubject<Void> mRefreshStateSubject = PublishSubject.create();

    /**
     * Holds every subscription made in bindUi; it is recreated on each attach, unsubscribed on
     * detach, and null until the first attach.
     */
    @Nullable
    private CompositeSubscription mSubscription;

    @Inject
    MigrationCreateAccountPresenter mPresenter;

    @Inject
    VerificationStateRepository mVerificationStateRepository;

    @BindView(R.id.onboarding_migration_italy_create_account_overlay_error)
    OverlayErrorLayout mOverlayErrorLayout;

    @BindView(R.id.onboarding_migration_italy_create_account_next)
    View mNextButton;

    @BindView(R.id.onboarding_migration_italy_create_account_progress)
    View mProgressView;

    @BindView(R.id.onboarding_migration_italy_create_account_privacy)
    TextView mPromotionView;

    /**
     * Set only by showErrorState; while it is null, a try-again click logs no event.
     */
    private ApiError mErrorState;

    /**
     * Every constructor calls buildLayout, so the views are bound and injection is done before the
     * view is attached.
     */
    public MigrationCreateAccountLayout(@NotNull Context context) {
        super(context);
        buildLayout();
    }

    public MigrationCreateAccountLayout(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public MigrationCreateAccountLayout(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MigrationCreateAccountLayout(@NotNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            // bindUi must run before the emission below, because the presenter subscribes to
            // mLoadSubject inside bindUi and an earlier emission would reach no one. In edit mode
            // nothing is injected, so both steps are skipped.
            bindUi();

            mLoadSubject.onNext(null);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the clicks and the presenter streams, so no handler touches the view after detach;
        // the next attach builds a fresh CompositeSubscription.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.onboarding_migration_italy_create_account_layout, this);

        final ClickEvent event = new ClickEvent(getResources()
                .getString(R.string.click_onboarding_migration_italy_promotion_terms_id),
                getResources().getString(R.string.click_onboarding_migration_italy_promotion_terms_name));
        final String promotionTermsAndConditions = getContext().getString(R.string.onboarding_migration_italy_create_account_privacy);
        final SpannableStringBuilder ssb = new SpannableStringBuilder(promotionTermsAndConditions);
        // The span covers the whole text, so a tap anywhere on it goes to PromotionClickableSpan
        // with the terms click event.
        ssb.setSpan(new PromotionClickableSpan(event), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mPromotionView.setText(ssb);
        // Without LinkMovementMethod the TextView does not pass taps to the clickable span.
        mPromotionView.setMovementMethod(LinkMovementMethod.getInstance());

        // Injection and repository access are skipped in edit mode, while the promotion text above
        // is still built so it renders there too.
        if (!isInEditMode()) {
            VeonDagger.getInstance()
                    .get(OnBoardingComponent.class)
                    .inject(this);

            // Each construction resets the verification repository's code-sent flag to false.
            mVerificationStateRepository.setCodeSent(false);
        }
    }

    private void bindUi() {

        mSubscription = new CompositeSubscription();

        final Resources resources = getResources();

        final ClickEvent connectionProblemTryAgainEvent = new ClickEvent(
                resources.getString(R.string.click_onboarding_migration_italy_create_account_try_again_id),
                resources.getString(R.string.click_onboarding_migration_italy_create_account_try_again_name));

        final ClickEvent apiProblemTryAgainEvent = new ClickEvent(
                resources.getString(R.string.click_onboarding_migration_italy_create_account_api_error_try_again_id),
                resources.getString(R.string.click_onboarding_migration_italy_create_account_api_error_try_again_name));

        // A try-again click logs the event for the current error kind and hides the overlay. It
        // then passes the click into mRefreshStateSubject, which starts the refresh use case in
        // the presenter.
        mSubscription.add(mOverlayErrorLayout.getSubtitleClicks()
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (mErrorState == ApiError.INTERNET_CONNECTION) {
                            Analytics.getInstance().logClickEvent(connectionProblemTryAgainEvent);
                        } else if (mErrorState == ApiError.API_FAIL) {
                            Analytics.getInstance().logClickEvent(apiProblemTryAgainEvent);
                        }

                        mOverlayErrorLayout.setVisibility(GONE);
                    }
                })
                .subscribe(mRefreshStateSubject));

        // Next clears navigation history and opens the set-password-info screen; it is enabled
        // only after migrateAccountCompleted has run.
        mSubscription.add(RxView.clicks(mNextButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        NavigationEngine.resetHistory(getContext(), new MigrationSetPasswordInfoKey());
                    }
                }));

        // The presenter's subscriptions join the composite, so detach also stops the migration and
        // refresh streams.
        mSubscription.add(mPresenter.bind(this));

    }

    @Override
    public Observable<Void> startMigration() {
        return mLoadSubject.asObservable();
    }

    /**
     * Ready state: hides progress and shows the promotion text and an enabled Next button. It is
     * also used directly when the provider reports create-account as already complete.
     */
    @NotNull
    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> migrateAccountCompleted() {

        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                mProgressView.setVisibility(GONE);
                mPromotionView.setVisibility(VISIBLE);
                mNextButton.setVisibility(VISIBLE);
                mNextButton.setEnabled(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    @NotNull
    @Override
    public Func1<Observable<FetchingError>, Subscription> migrateAccountFailed() {

        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                showErrorState(fetchingError);
            }
        }, AndroidSchedulers.mainThread());
    }

    @NotNull
    @Override
    public Func1<Observable<FetchingStart>, Subscription> migrateAccountStart() {

        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                showProgressState();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Void> refreshState() {

        return mRefreshStateSubject.asObservable();
    }

    /**
     * A successful refresh resets navigation history to the greeting screen.
     */
    @NotNull
    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> refreshStateCompleted() {

        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                NavigationEngine.resetHistory(getContext(), new MigrationGreetingKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @NotNull
    @Override
    public Func1<Observable<FetchingError>, Subscription> refreshStateFailed() {

        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                showErrorState(fetchingError);
            }
        }, AndroidSchedulers.mainThread());
    }

    @NotNull
    @Override
    public Func1<Observable<FetchingStart>, Subscription> refreshStateStart() {

        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                showProgressState();
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Returns true for every back press and takes no other action.
     */
    @Override
    public boolean onBack() {
        return true;
    }

    /**
     * Shared by the migration and refresh start states. The overlay is hidden, progress is shown,
     * and Next is made INVISIBLE and disabled so it cannot be tapped during a request; INVISIBLE
     * keeps its space in the layout.
     */
    private void showProgressState() {
        mOverlayErrorLayout.setVisibility(GONE);
        mProgressView.setVisibility(VISIBLE);
        mPromotionView.setVisibility(INVISIBLE);
        mNextButton.setVisibility(INVISIBLE);
        mNextButton.setEnabled(false);
    }

    /**
     * Logs the error and picks the overlay title and error kind, then shows the overlay with its
     * try-again subtitle and hides progress and Next. For example, an IOException gives
     * INTERNET_CONNECTION and the network message. A VeonApiException with OPCO_ERROR gives
     * API_FAIL and the exception's own message. Any other error code or throwable gives API_FAIL
     * and the general message.
     */
    private void showErrorState(@NonNull FetchingError fetchingError) {
        final Throwable throwable = fetchingError.getError();

        Timber.e(throwable);

        if (throwable instanceof IOException) {
            mErrorState = ApiError.INTERNET_CONNECTION;
            mOverlayErrorLayout.setTitleMessage(R.string.widget_overlay_error_network_error);
        } else {
            mErrorState = ApiError.API_FAIL;
            if (throwable instanceof VeonApiException) {
                final VeonApiException veonApiException = (VeonApiException) throwable;
                final VeonApiErrorCode errorCode = veonApiException.getErrorCode();
                if (VeonApiErrorCode.OPCO_ERROR == errorCode) {
                    mOverlayErrorLayout.setTitleMessage(veonApiException.getMessage());
                } else {
                    mOverlayErrorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);
                }
            } else {
                mOverlayErrorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);
            }
        }
        mOverlayErrorLayout.setVisibility(VISIBLE);
        mOverlayErrorLayout.setSubtitleVisible(true);
        mProgressView.setVisibility(GONE);
        mPromotionView.setVisibility(INVISIBLE);
        mNextButton.setVisibility(INVISIBLE);
        mNextButton.setEnabled(false);
    }

}
