/*
 * Shows a compact dashboard card with the remaining data, minutes and SMS, each with an optional
 * warning marker, and the balance for prepaid users. On attach the view injects its dependencies
 * from GlobalDashboardComponent and passes itself to GlancePresenter.bind, keeping the returned
 * Subscription. The view exposes input streams (association status, try-again taps) and renderer
 * functions that turn a stream of states into a Subscription. The renderers switch between a
 * loading spinner, a try-again control and the block of values. Every subscription lives in one
 * CompositeSubscription that is created on attach and released on detach, and tapping the card
 * opens the dashboard.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.glance;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;
import com.jaldatro.veon.sdk.selfcare.dashboard.dagger.GlobalDashboardComponent;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.BalanceModel;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.ConsumptionType;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.ServiceType;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.SubscriptionType;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.buckets.Consumption;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.glance.Glance;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.glance.Remaining;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.math.BigDecimal;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements GlanceView. The Observable-returning methods are inputs, and each Func1 method
 * returns a renderer built by RxUi.ui with the main-thread scheduler, so the view updates run with
 * that scheduler.
 */
public class GlanceLayout extends FrameLayout implements GlanceView {
    /**
     * Default for a service with no matching entry, or whose entry has no consumption. It is
     * passed to the formatters like any other amount.
     */
    private static final double ZERO_CONSUMPTION = 0.0d;
    /**
     * Marker for a non-limited consumption; userGlance compares against it to show the "unlimited"
     * string instead of a formatted amount.
     */
    private static final double UNLIMITED_CONSUMPTION = -1.0d;

    /**
     * Set by inject(this) in onAttachedToWindow, so both injected fields are null until the view
     * is attached, and they stay null on a Russia build.
     */
    @Inject
    IdentityRepository mIdentityRepository;
    @Inject
    GlancePresenter mPresenter;

    /**
     * Filled in through GlanceLayout_ViewBinding. After any renderer runs, at most one of
     * mGlanceWrapper, mTryAgain and mLoading is visible.
     */
    @BindView(R.id.selfcare_dashboard_glance_wrapper) View mGlanceWrapper;
    @BindView(R.id.selfcare_dashboard_glance_data_warning) View mDataWarning;
    @BindView(R.id.selfcare_dashboard_glance_data) TextView mData;
    @BindView(R.id.selfcare_dashboard_glance_minutes_warning) View mMinutesWarning;
    @BindView(R.id.selfcare_dashboard_glance_minutes) TextView mMinutes;
    @BindView(R.id.selfcare_dashboard_glance_sms_warning) View mSmsWarning;
    @BindView(R.id.selfcare_dashboard_glance_sms) TextView mSms;
    @BindView(R.id.selfcare_dashboard_glance_balance) TextView mBalance;
    @BindView(R.id.selfcare_dashboard_glance_try_again) View mTryAgain;
    @BindView(R.id.selfcare_dashboard_glance_loading) ProgressBar mLoading;

    /**
     * Holds the presenter and click subscriptions. A new instance is created on every attach.
     */
    private CompositeSubscription mSubscription;

    /**
     * Every constructor calls buildLayout, which hands the layout resource and this view to
     * ViewLayoutBinder, so content setup happens once per instance, before attachment.
     */
    public GlanceLayout(@NonNull final Context context) {
        super(context);

        buildLayout();
    }

    public GlanceLayout(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        buildLayout();
    }

    public GlanceLayout(
            @NonNull final Context context,
            @Nullable final AttributeSet attrs,
            @AttrRes final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        buildLayout();
    }

    // Returns UNLIMITED_CONSUMPTION for non-limited consumptions, ZERO_CONSUMPTION if none is found.
    private static double getRemainingVolume(Glance glance, ServiceType serviceType) {
        // Starts at ZERO_CONSUMPTION so that a missing service, or an entry with no consumption,
        // reads as zero.
        double remainingVolume = ZERO_CONSUMPTION;
        // Only the first entry with the requested service type counts, because the break stops the
        // scan. Example: for [SMS limited 20, DATA unlimited, DATA limited 500], DATA gives -1.0,
        // SMS gives 20.0 and AIRTIME gives 0.0.
        for (Remaining remaining : glance.getRemainingList()) {
            if (remaining.getServiceType() != serviceType) {
                continue;
            }

            // A null consumption keeps the zero default. Any consumption type other than LIMITED
            // maps to UNLIMITED_CONSUMPTION instead of to its amount.
            if (remaining.getConsumption() != null) {
                final Consumption consumption = remaining.getConsumption();
                remainingVolume = consumption.getConsumptionType() == ConsumptionType.LIMITED
                        ? consumption.getRemainingAmount()
                        : UNLIMITED_CONSUMPTION;
            }
            break;
        }
        return remainingVolume;
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_dashboard_glance_layout, this);
    }

    /**
     * Decides the warning marker for one service from the first entry of that type. The result is
     * true only if that entry's warnings list is non-empty. Later entries of the same type, and a
     * service that is absent, give false. getWarnings() must return a list, because isEmpty() is
     * called on it.
     */
    private static boolean showSoftAlert(Glance glance, ServiceType serviceType) {
        boolean showSoftAlert = false;
        for (Remaining remaining : glance.getRemainingList()) {
            if (remaining.getServiceType() != serviceType) {
                continue;
            }
            if (!remaining.getWarnings().isEmpty()) {
                showSoftAlert = true;
            }
            break;
        }
        return showSoftAlert;
    }

    /**
     * Taps anywhere on the card open the dashboard screen. The click subscription is added to
     * mSubscription, so this must run after mSubscription is created, and detaching removes it.
     */
    private void bindViews() {
        mSubscription.add(RxView.clicks(this).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                VeonSdkActivity.goToDashboard(getContext());
            }
        }));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Edit-mode previews skip injection and all subscriptions.
        if (isInEditMode()) {
            return;
        }

        // On a Russia build the card is hidden and nothing is injected or subscribed.
        if (BuildProvider.isRussiaBuild(getContext())) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Injection must come before bind, because mPresenter and mIdentityRepository are null
            // until this line runs.
            VeonDagger.getInstance().get(GlobalDashboardComponent.class).inject(this);

            // A new CompositeSubscription is needed on each attach. In RxJava, a
            // CompositeSubscription that was unsubscribed on detach immediately unsubscribes
            // anything added to it later.
            mSubscription = new CompositeSubscription();
            mSubscription.add(mPresenter.bind(this));

            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Ends the presenter binding and the click listener together.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    @Override
    public Observable<String> associationStatus() {
        // The status is read when this method is called and emitted once. With no identity or no
        // status, the ASSOCIATION_NOT_POSSIBLE value is emitted instead.
        final Identity identity = mIdentityRepository.getIdentity();
        return identity != null && identity.getAssociationStatus() != null
                ? Observable.just(identity.getAssociationStatus())
                : Observable.just(AssociationStatus.ASSOCIATION_NOT_POSSIBLE.toValue());
    }

    @Override
    public Observable<String> tryAgain() {
        return RxView.clicks(mTryAgain).map(new Func1<Void, String>() {
            @Override
            public String call(Void aVoid) {
                // Reads the identity again on every tap, so a status that changed since binding is
                // picked up. The fallback is the same as in associationStatus().
                final Identity identity = mIdentityRepository.getIdentity();
                return identity != null && identity.getAssociationStatus() != null
                        ? identity.getAssociationStatus() : AssociationStatus.ASSOCIATION_NOT_POSSIBLE.toValue();
            }
        });
    }

    @Override
    public Func1<Observable<String>, Subscription> associationIsPossible() {
        // Ignores the status string and hides the whole card. associationNotPossible below does
        // the same.
        return RxUi.ui(new Action1<String>() {
            @Override
            public void call(String associationStatus) {
                GlanceLayout.this.setVisibility(View.GONE);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<String>, Subscription> associationNotPossible() {
        return RxUi.ui(new Action1<String>() {
            @Override
            public void call(String associationStatus) {
                GlanceLayout.this.setVisibility(View.GONE);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> dataLoadingStart() {
        // Loading state: only the spinner is shown.
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                Timber.d("GlanceLayout.dataLoadingStart()");

                GlanceLayout.this.mGlanceWrapper.setVisibility(View.GONE);
                GlanceLayout.this.mTryAgain.setVisibility(View.GONE);
                GlanceLayout.this.mLoading.setVisibility(View.VISIBLE);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> dataLoadingFailed() {
        // Error state: the error is logged with Timber and only the try-again control is shown.
        // Taps on that control feed tryAgain().
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                Timber.d(fetchingError.getError(), "GlanceLayout.dataLoadingFailed()");

                GlanceLayout.this.mGlanceWrapper.setVisibility(View.GONE);
                GlanceLayout.this.mTryAgain.setVisibility(View.VISIBLE);
                GlanceLayout.this.mLoading.setVisibility(View.GONE);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Glance>, Subscription> userGlance() {
        return RxUi.ui(new Action1<Glance>() {
            @Override
            public void call(Glance glance) {
                Timber.d("GlanceLayout.userGlance()");

                // An empty remaining list hides the spinner, the error control and the values
                // together.
                if (glance.getRemainingList().isEmpty()) {
                    GlanceLayout.this.mGlanceWrapper.setVisibility(View.GONE);
                    GlanceLayout.this.mTryAgain.setVisibility(View.GONE);
                    GlanceLayout.this.mLoading.setVisibility(View.GONE);
                    return;
                }

                GlanceLayout.this.mGlanceWrapper.setVisibility(View.VISIBLE);
                GlanceLayout.this.mTryAgain.setVisibility(View.GONE);
                GlanceLayout.this.mLoading.setVisibility(View.GONE);

                // Each call scans the list for the first entry of that service. The result is 0.0
                // for none, -1.0 for unlimited, or the remaining amount otherwise.
                final double remainingData = getRemainingVolume(glance, ServiceType.DATA);
                final double remainingAirTime = getRemainingVolume(glance, ServiceType.AIRTIME);
                final double remainingSms = getRemainingVolume(glance, ServiceType.SMS);

                CharSequence remainingData_display;
                // Exact comparison works because getRemainingVolume assigns the constant itself
                // instead of computing a value.
                if (remainingData == UNLIMITED_CONSUMPTION) {
                    remainingData_display = getContext().getString(R.string.selfcare_dashboard_glance_unlimited);
                } else {
                    // Formats the amount with two text styles (medium and light 12sp) in the
                    // default locale. Minutes and SMS below follow the same pattern with their own
                    // unit formatters.
                    remainingData_display = ValueWithUnitFormatter.formatMobileDataWithUnit(
                            getContext(),
                            remainingData,
                            R.style.Veon_Text_Medium_12sp,
                            R.style.Veon_Text_Light_12sp,
                            Locale.getDefault()
                    );
                }

                CharSequence remainingAirTime_display;
                if (remainingAirTime == UNLIMITED_CONSUMPTION) {
                    remainingAirTime_display = getContext().getString(R.string.selfcare_dashboard_glance_unlimited);
                } else {
                    remainingAirTime_display = ValueWithUnitFormatter.formatMinutesWithUnit(
                            getContext(),
                            remainingAirTime,
                            R.style.Veon_Text_Medium_12sp,
                            R.style.Veon_Text_Light_12sp,
                            Locale.getDefault()
                    );
                }

                CharSequence remainingSms_display;
                if (remainingSms == UNLIMITED_CONSUMPTION) {
                    remainingSms_display = getContext().getString(R.string.selfcare_dashboard_glance_unlimited);
                } else {
                    remainingSms_display = ValueWithUnitFormatter.formatSmsWithUnit(
                            getContext(),
                            remainingSms,
                            R.style.Veon_Text_Medium_12sp,
                            R.style.Veon_Text_Light_12sp,
                            Locale.getDefault()
                    );
                }

                GlanceLayout.this.mData.setText(remainingData_display);
                GlanceLayout.this.mMinutes.setText(remainingAirTime_display);
                GlanceLayout.this.mSms.setText(remainingSms_display);

                // Warning markers are decided separately from the amounts, again from the first
                // entry for each service.
                GlanceLayout.this.mDataWarning.setVisibility(showSoftAlert(glance, ServiceType.DATA) ? View.VISIBLE : View.GONE);
                GlanceLayout.this.mMinutesWarning.setVisibility(showSoftAlert(glance, ServiceType.AIRTIME) ? View.VISIBLE : View.GONE);
                GlanceLayout.this.mSmsWarning.setVisibility(showSoftAlert(glance, ServiceType.SMS) ? View.VISIBLE : View.GONE);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<BalanceModel>, Subscription> userBalance() {
        return RxUi.ui(new Action1<BalanceModel>() {
            @Override
            public void call(BalanceModel balanceModel) {
                Timber.d("GlanceLayout.userBalance()");

                // The balance is shown only for PREPAID subscriptions; any other subscription type
                // hides it.
                if (balanceModel.getSubscriptionType() == SubscriptionType.PREPAID) {
                    mBalance.setVisibility(VISIBLE);

                    // The current balance is wrapped in a BigDecimal, then formatted with the
                    // model's currency code and the default locale.
                    final CharSequence balance = ValueWithUnitFormatter.formatBalanceWithCurrency(
                            new BigDecimal(balanceModel.getCurrentBalance()),
                            balanceModel.getCurrencyCode(),
                            Locale.getDefault()
                    );

                    GlanceLayout.this.mBalance.setText(balance);
                } else {
                    mBalance.setVisibility(GONE);
                }
            }
        }, AndroidSchedulers.mainThread());
    }
}
