/*
 * A dashboard breakdown screen that shows a subscriber's balance, their bundles and the services
 * of the selected bundle, and routes taps to top-up, service details or offer categories.
 * Construction only inflates the layout. Dependency injection, operator-specific styling, the
 * services adapter and every subscription are set up when the view is attached to a window, and
 * all subscriptions are cleared when it is detached. A presenter bound to this view feeds it
 * through the BreakdownView callbacks, which return functions that subscribe UI actions on the
 * Android main thread. Loading state toggles the content, error and loader views, balance data
 * fills the balance rows according to build and subscription type, and bundle data fills the
 * bundle strip and picks the initially selected bundle.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.breakdown;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.solvarel.feature.FeatureSet;
import com.solvarel.veon.R;
import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.bridge.SdkBridge;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.finance.TopUpKey;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.localization.OpcoPartner;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.selfcare.dashboard.bundles.BundlesLayout;
import com.jaldatro.veon.sdk.selfcare.dashboard.dagger.GlobalDashboardComponent;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.BalanceModel;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.SubscriptionType;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.buckets.Bucket;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.services.Service;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.OfferCategoriesKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.ServiceDetailsKey;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;
import com.jaldatro.veon.sdk.widget.MyVeonDrawable;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.rx.RxAdapterView;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Views are bound through Butter Knife annotations and injected fields come from the dashboard
 * Dagger component, so neither set can be used before the view has been attached.
 */
public class BreakdownLayout extends FrameLayout implements BreakdownView {

    /**
     * Index of the bundle that is highlighted by default whenever the bundle list is not empty.
     */
    private static final int FIRST_ITEM = 0;

    @Inject
    BreakdownPresenter mPresenter;

    @Inject
    OpcoPartnerFactory mOpcoPartnerFactory;

    @SuppressWarnings({"checkstyle:MemberName", "WeakerAccess"})
    @Inject
    IdentityRepository mIdentityRepository;

    @BindView(R.id.my_veon_content)
    View mDashboardContent;

    @BindView(R.id.selfcare_dashboard_collapsing_content)
    AppBarLayout mCollapsingContent;

    @BindView(R.id.selfcare_dashboard_breakdown_header_layout)
    VeonLogoToolbar mVeonLogoToolbar;

    @SuppressWarnings({"checkstyle:MemberName", "WeakerAccess"})
    @BindView(R.id.selfcare_dashboard_breakdown_header_layout_collapsing)
    CollapsingToolbarLayout mCollapsingLayout;

    @BindView(R.id.my_veon_balance_layout_balance_last)
    TextView mBalanceLabel;

    @BindView(R.id.my_veon_balance_layout_balance_last_value)
    TextView mBalance;

    @BindView(R.id.selfcare_dashboard_my_veon_balance_divider)
    View mBalanceDivider;

    @BindView(R.id.my_veon_balance_layout_balance_ongoing_label)
    TextView mBalanceOngoingLabel;

    @BindView(R.id.my_veon_balance_layout_balance_ongoing)
    TextView mBalanceOngoing;

    @BindView(R.id.my_veon_topup_button_default)
    Button mTopUp;

    @BindView(R.id.selfcare_dashboard_breakdown_bundles_title)
    View mBundlesLabel;

    @BindView(R.id.selfcare_dashboard_breakdown_bundles)
    BundlesLayout mBundlesLayout;

    @BindView(R.id.selfcare_dashboard_breakdown_service_list)
    RecyclerView mServicesRecycler;

    @BindView(R.id.my_veon_error_layout)
    View mDashboardError;

    @BindView(R.id.my_veon_error_button_try_again)
    View mTryAgain;

    @BindView(R.id.my_veon_loading_layout)
    VeonOverlayLoader mLoadingLayout;

    @BindDrawable(R.drawable.camera_gallery)
    Drawable mGreyLineBackground;

    @BindColor(R.color.veon_white)
    int mWhiteColor;

    @BindDimen(R.dimen.width_3dp)
    int mMyVeonStripWidth;

    @BindView(R.id.selfcare_dashboard_bundles_item)
    View mShadowSeparator;

    /**
     * Holds every subscription made in bindViews, including the presenter binding, so that a
     * single clear on detach releases them all.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();
    /**
     * Stays null until the view is attached, and the bundle and item-click handlers rely on it
     * being set before bindViews runs.
     */
    private ServiceAdapter mServicesAdapter;

    public BreakdownLayout(Context context) {
        super(context);
        buildLayout();
    }

    public BreakdownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public BreakdownLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Inflation happens in all three constructors, but nothing that depends on injection is
     * touched here because injection only happens on attach.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_dashboard_breakdown_layout, this);
    }

    /**
     * Must run after the services adapter exists, because the bundle-selection and item-click
     * handlers dereference mServicesAdapter.
     */
    private void bindViews() {
        // The presenter binding is added to the same composite as the click streams, so detaching
        // stops data delivery and click handling together.
        mSubscription.add(mPresenter.bind(this));
        Resources resources = getResources();
        ClickEvent bundleSelectedEvent = new ClickEvent(resources.getString(R.string.click_selfcare_dashboard_breakdown_bundle_id), resources.getString(R.string.click_selfcare_dashboard_breakdown_bundle_name));
        ClickEvent topupEvent = new ClickEvent(resources.getString(R.string.click_selfcare_dashboard_breakdown_topup_id), resources.getString(R.string.click_selfcare_dashboard_breakdown_topup_name));
        ClickEvent getmoreEvent = new ClickEvent(resources.getString(R.string.click_selfcare_dashboard_breakdown_getmore_id), resources.getString(R.string.click_selfcare_dashboard_breakdown_getmore_name));
        ClickEvent backEvent = new ClickEvent(resources.getString(R.string.click_selfcare_dashboard_breakdown_back_id), resources.getString(R.string.click_selfcare_dashboard_breakdown_back_name));
        ClickEvent bucketClickEvent = new ClickEvent(resources.getString(R.string.click_selfcare_dashboard_breakdown_bucket_id), resources.getString(R.string.click_selfcare_dashboard_breakdown_bucket_name));

        // share() lets the back filter and the cws filter split one upstream toolbar action stream
        // instead of each opening its own.
        Observable<VeonBaseToolbar.ToolbarAction> toolbarClick = mVeonLogoToolbar.getActions().share();
        Observable<VeonBaseToolbar.ToolbarAction> backClick = toolbarClick.filter(new VeonToolbarFilter());

        // The right toolbar action is made visible and wired up only in Italy builds; in every
        // other build it is neither configured nor subscribed.
        if (BuildProvider.isItalyBuild(getContext())){
            ClickEvent cwsEvent = new ClickEvent(resources.getString(R.string.click_selfcare_dashboard_breakdown_cws_id), resources.getString(R.string.click_selfcare_dashboard_breakdown_cws_name));
            mVeonLogoToolbar.setActionState(VeonBaseToolbar.ToolbarAction.RIGHT, VeonBaseToolbar.ActionState.NORMAL);
            mVeonLogoToolbar.setActionsVisibility(View.VISIBLE, View.VISIBLE);
            mVeonLogoToolbar.setActionButton(VeonBaseToolbar.ToolbarAction.RIGHT, R.drawable.ic_chat_with_support);
            Observable<VeonBaseToolbar.ToolbarAction> cwsClick = toolbarClick.filter(new VeonToolbarFilter(VeonBaseToolbar.ToolbarAction.RIGHT));
            mSubscription.add(cwsClick.compose(ClickEventUtil.compose(cwsEvent)).subscribe(SdkBridge.getInstance().openCwsChatObserver()));
        }

        mSubscription.add(backClick.subscribe(new ActionGoBackWithEvent(getContext(), backEvent)));

        // Picking a bundle swaps the services list to that bucket's services and service type, and
        // the analytics click event is composed into the stream before the handler runs.
        mSubscription.add(mBundlesLayout.itemSelected().compose(ClickEventUtil.compose(bundleSelectedEvent)).subscribe(new Action1<Bucket>() {
            @Override
            public void call(Bucket bucket) {
                mServicesAdapter.update(bucket.getServices(), bucket.getServiceType());
            }
        }));

        mSubscription.add(RxView.clicks(mTopUp).compose(ClickEventUtil.compose(topupEvent)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                NavigationEngine.goTo(getContext(), new TopUpKey());
            }
        }));

        // When the associated operator's feature set disables service details, no item-click
        // subscription is created, so tapping service rows does nothing.
        if (FeatureSet.from(mIdentityRepository.getIdentity().getAssociatedOpCo()).isServiceDetailsEnabled()) {
            mSubscription.add(RxAdapterView.itemClick(mServicesRecycler).compose(ClickEventUtil.compose(bucketClickEvent)).subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer position) {
                    // The last item of the list opens the offer categories
                    if (position < mServicesAdapter.getItemCount() - 1) {
                        Service service = mServicesAdapter.getItem(position);
                        NavigationEngine.goTo(getContext(), new ServiceDetailsKey(service.getId()));
                    } else {
                        Analytics.getInstance().logClickEvent(getmoreEvent);
                        NavigationEngine.goTo(getContext(), new OfferCategoriesKey());
                    }
                }
            }));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In edit mode injection, styling and subscriptions are all skipped, so only the inflated
        // layout is drawn.
        if (!isInEditMode()) {

            // Fills the @Inject fields, which stay null until this call, so every later step in
            // this method depends on it.
            VeonDagger.getInstance().get(GlobalDashboardComponent.class).inject(this);

            // The operator partner read here supplies the colours, logo and theme style used for
            // the rest of the setup.
            OpcoPartner opco = mOpcoPartnerFactory.getOpco(mIdentityRepository.getIdentity().getAssociatedOpCo());

            MyVeonDrawable background = new MyVeonDrawable(mMyVeonStripWidth, ContextCompat.getColor(getContext(), opco.getPrimaryColor()));
            mCollapsingContent.setBackground(background);

            // A logo value of zero or less is treated as no logo, and the toolbar keeps its
            // default title.
            if (opco.getLogo() > 0) {
                mVeonLogoToolbar.setVeonTitleLogo(opco.getLogo());
            }

            mTopUp.setBackgroundResource(opco.getPrimaryColor());

            // Dark-theme operators get the regular text colour on the top-up button and the rest
            // get white, so the label stays readable on the primary-colour background.
            mTopUp.setTextColor(ContextCompat.getColor(getContext(), opco.isDarkThemeStyle() ?
                    R.color.veon_text : R.color.veon_white));

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // The adapter is built with the operator's accent colour resolved to an int, together
            // with the operator partner itself.
            mServicesAdapter = new ServiceAdapter(ContextCompat.getColor(getContext(), opco.getAccentColor()), opco);

            mServicesRecycler.setLayoutManager(layoutManager);
            mServicesRecycler.setAdapter(mServicesAdapter);

            bindViews();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear() unsubscribes everything but leaves the composite usable, which allows a later
        // re-attach to add fresh subscriptions to the same object.
        mSubscription.clear();
        mLoadingLayout.stop();
    }

    /**
     * The three fetching callbacks each leave one of three states visible: the running loader, the
     * error view, or the content.
     */
    @Override
    public Func1<Observable<FetchingStart>, Subscription> dataFetchingStarted() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                Timber.d("BreakdownLayout.dataFetchingStarted()");
                // Both content and error are hidden while loading, so a retry after an error hides
                // the earlier error view.
                mLoadingLayout.start();
                mDashboardContent.setVisibility(GONE);
                mDashboardError.setVisibility(GONE);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> dataFetchingError() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                Timber.d("BreakdownLayout.dataFetchingError()");
                mDashboardError.setVisibility(VISIBLE);
                mLoadingLayout.stop();
                mDashboardContent.setVisibility(GONE);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> dataFetchingCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                Timber.d("BreakdownLayout.dataFetchingCompleted()");
                mDashboardContent.setVisibility(View.VISIBLE);
                mLoadingLayout.stop();
                mDashboardError.setVisibility(View.GONE);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * The subscription type and the build decide which balance rows appear; a subscription type
     * that is neither postpaid nor prepaid leaves all balance views as they were.
     */
    @Override
    public Func1<Observable<BalanceModel>, Subscription> userBalance() {
        return RxUi.ui(new Action1<BalanceModel>() {
            @Override
            public void call(BalanceModel balanceModel) {
                if (BuildProvider.isItalyBuild(getContext())){
                    handleItalyUserBalance(balanceModel);
                } else {
                    handleGlobalUserBalance(balanceModel);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Italy builds show no balance rows and no top-up for postpaid, and only the ongoing balance
     * and top-up for prepaid.
     */
    private void handleItalyUserBalance(@NotNull BalanceModel balanceModel){
        if (balanceModel.getSubscriptionType() == SubscriptionType.POSTPAID) {
            mBalanceLabel.setVisibility(GONE);
            mBalance.setVisibility(GONE);
            mBalanceDivider.setVisibility(GONE);
            mBalanceOngoingLabel.setVisibility(GONE);
            mBalanceOngoing.setVisibility(GONE);
            mTopUp.setVisibility(GONE);
        }
        else if (balanceModel.getSubscriptionType() == SubscriptionType.PREPAID) {
            mBalanceLabel.setVisibility(GONE);
            mBalance.setVisibility(GONE);
            mBalanceDivider.setVisibility(GONE);
            mBalanceOngoingLabel.setVisibility(VISIBLE);
            mBalanceOngoing.setVisibility(VISIBLE);
            mTopUp.setVisibility(VISIBLE);
            setOngoingBalance(balanceModel.getCurrentBalance(), balanceModel.getCurrencyCode());
        }
    }

    private void handleGlobalUserBalance(@NotNull BalanceModel balanceModel){
        if (balanceModel.getSubscriptionType() == SubscriptionType.POSTPAID) {
            mBalanceLabel.setVisibility(VISIBLE);
            mBalance.setVisibility(VISIBLE);
            mBalanceDivider.setVisibility(VISIBLE);
            mBalanceOngoingLabel.setVisibility(VISIBLE);
            mBalanceOngoing.setVisibility(VISIBLE);
            mTopUp.setVisibility(VISIBLE);
            // The previous balance falls back to 0.0 when it is absent, and that value is then
            // displayed in grey by setLastMonthBalance.
            double previousBalance = 0.0;
            if (balanceModel.getPreviousBalance() != null) {
                try {
                    previousBalance = balanceModel.getPreviousBalance();
                } catch (NullPointerException e) {
                    Timber.e("Unboxing previous balance failed");
                }
            }
            Context context = getContext();
            // For this operator the main row shows the current balance rather than a previous one,
            // and the second row shows the deactivation limit when one exists.
            if (mIdentityRepository.getIdentity().getAssociatedOpCo() == Opco.KYIVSTAR) {
                mBalanceLabel.setText(context.getString(R.string.selfcare_dashboard_myveon_current_balance));
                if (balanceModel.getDeactivationLimit() != null) {
                    mBalanceOngoingLabel.setText(context.getString(R.string.selfcare_dashboard_breakdown_deactivation_limit));
                    double deactivationLimit = 0.0;
                    try {
                        deactivationLimit = balanceModel.getDeactivationLimit();
                    } catch (NullPointerException e) {
                        Timber.e("Unboxing deactivation limite failed");
                    }
                    // The current balance goes through setLastMonthBalance here, so it gets the
                    // sign-based colouring, while the deactivation limit uses the neutral ongoing
                    // style.
                    setLastMonthBalance(balanceModel.getCurrentBalance(), balanceModel.getCurrencyCode());
                    setOngoingBalance(deactivationLimit, balanceModel.getCurrencyCode());
                } else {
                    // With no deactivation limit, the divider and the whole second row are hidden
                    // and only the current balance remains.
                    mBalanceDivider.setVisibility(View.GONE);
                    mBalanceOngoingLabel.setVisibility(View.GONE);
                    mBalanceOngoing.setVisibility(View.GONE);
                    setLastMonthBalance(balanceModel.getCurrentBalance(), balanceModel.getCurrencyCode());
                }
            }
            else {
                // Other operators show the previous balance in the first row and the current
                // balance in the second.
                mBalanceLabel.setText(R.string.selfcare_dashboard_breakdown_last_balance);
                mBalanceOngoingLabel.setText(R.string.selfcare_dashboard_myveon_current_balance);
                setLastMonthBalance(previousBalance, balanceModel.getCurrencyCode());
                setOngoingBalance(balanceModel.getCurrentBalance(), balanceModel.getCurrencyCode());
            }
        }
        else if (balanceModel.getSubscriptionType() == SubscriptionType.PREPAID) {
            mBalanceLabel.setVisibility(GONE);
            mBalance.setVisibility(GONE);
            mBalanceDivider.setVisibility(GONE);
            mBalanceOngoingLabel.setVisibility(VISIBLE);
            mBalanceOngoing.setVisibility(VISIBLE);
            mTopUp.setVisibility(VISIBLE);
            setOngoingBalance(balanceModel.getCurrentBalance(), balanceModel.getCurrencyCode());
        }
    }

    /**
     * The ongoing balance always uses the same neutral amount and currency styles, whatever its
     * sign.
     */
    private void setOngoingBalance(double currentBalance, String currencyCode) {
        // The amount is formatted with the currency placed last, using the device's default
        // locale.
        CharSequence ongoingBalance = ValueWithUnitFormatter.formatBalanceWithCurrencyLast(
                getContext(),
                currentBalance,
                R.style.Veon_Text_Light_21sp,
                currencyCode,
                R.style.Veon_Text_12sp,
                Locale.getDefault());

        mBalanceOngoing.setText(ongoingBalance);
    }

    /**
     * The sign of the amount picks the colour, for example 0 gives grey styles, 30.5 gives blue
     * and -12.0 gives red, for both the amount and the currency symbol.
     */
    private void setLastMonthBalance(double lastMonthBalance, String currencyCode) {

        int amountStyle, symbolStyle;

        if (lastMonthBalance == 0) {
            amountStyle = R.style.Veon_Text_Light_21sp_Grey;
            symbolStyle = R.style.Veon_Text_12sp_Grey;
        } else if (lastMonthBalance > 0) {
            amountStyle = R.style.Veon_Text_Light_21sp_Blue;
            symbolStyle = R.style.Veon_Text_12sp_Blue;
        } else {
            amountStyle = R.style.Veon_Text_Light_21sp_Red;
            symbolStyle = R.style.Veon_Text_12sp_Red;
        }

        CharSequence lastBalance = ValueWithUnitFormatter.formatBalanceWithCurrencyLast(
                getContext(),
                lastMonthBalance,
                amountStyle,
                currencyCode,
                symbolStyle,
                Locale.getDefault());

        mBalance.setText(lastBalance);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Func1<Observable<List<Bucket>>, Subscription> userBundles() {
        return RxUi.ui(new Action1<List<Bucket>>() {
            @Override
            public void call(List<Bucket> buckets) {
                mBundlesLayout.updateDataSet(buckets);
                // The bundles title is visible only when there is at least one bucket.
                mBundlesLabel.setVisibility(buckets.isEmpty() ? GONE : VISIBLE);
                // Only Italy builds also hide the collapsing header and the shadow separator when
                // the list is empty.
                if (BuildProvider.isItalyBuild(getContext())){
                    mCollapsingLayout.setVisibility(buckets.isEmpty()? GONE : VISIBLE);
                    mShadowSeparator.setVisibility(buckets.isEmpty()? GONE : VISIBLE);
                }
                AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mCollapsingLayout.getLayoutParams();
                // An empty list sets the scroll flags to 0 so the header stops scrolling and
                // collapsing, while a non-empty list makes it scroll and exit until collapsed.
                layoutParams.setScrollFlags(buckets.isEmpty()? 0 : AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                // The params are set again after being changed because editing the object returned
                // by getLayoutParams is not enough to apply the new flags.
                mCollapsingLayout.setLayoutParams(layoutParams);

                // The first bucket is selected by default, and the navigation key below can
                // override that choice.
                if (!buckets.isEmpty()) {
                    mServicesAdapter.update(buckets.get(FIRST_ITEM).getServices(), buckets.get(FIRST_ITEM).getServiceType());
                    mBundlesLayout.highlightItem(FIRST_ITEM);
                }

                // Assumes the current navigation key is a BreakdownKey; otherwise the cast throws
                // when the bundle list arrives.
                int bundleIndex = ((BreakdownKey) NavigationEngine.getHere(getContext())).getBundleIndex();
                // Example: with 3 buckets, an index of 2 selects the third bucket, while -1 or 5
                // fail the bounds check and leave the first bucket selected.
                if (bundleIndex >= 0 && bundleIndex < buckets.size()) {
                    mServicesAdapter.update(buckets.get(bundleIndex).getServices(), buckets.get(bundleIndex).getServiceType());
                    mBundlesLayout.highlightItem(bundleIndex);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

}
