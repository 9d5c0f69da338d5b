/*
 * Shows a screen of usage details. On each attach it injects its collaborators and wires up the
 * toolbar, the list and the period filter, then acts as the view side of a presenter. Period
 * choices leave through mFilterPublisher as (summary id, period) pairs, which the presenter reads
 * via onUsageDetailsRequested. Results come back through the four RxUi callbacks, which switch
 * between loader, error overlay and content and fill the list and totals. Every subscription lives
 * in mSubscription, created on attach and unsubscribed on detach, so setup must run in order:
 * inject, configure the views, then bindViews.
 */
package com.jaldatro.veon.sdk.selfcare.usage.details;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.solvarel.selfcare.usage.details.UsageDetails;
import com.solvarel.selfcare.usage.details.UsageDetailsPresenter;
import com.solvarel.selfcare.usage.details.UsageDetailsView;
import com.solvarel.selfcare.usage.filter.UsagePeriodFilter;
import com.solvarel.selfcare.usage.models.AmountItem;
import com.solvarel.selfcare.usage.models.TotalItem;
import com.solvarel.selfcare.usage.models.UsageType;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.bridge.SdkBridge;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.localization.OpcoPartner;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageComponent;
import com.jaldatro.veon.sdk.selfcare.usage.details.delegates.StickyHeaderDecoration;
import com.jaldatro.veon.sdk.selfcare.usage.filter.UsagePeriodFilterLayout;
import com.jaldatro.veon.sdk.settings.LocaleHelper;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.math.BigDecimal;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public final class UsageDetailsLayout extends LinearLayout implements UsageDetailsView {

    @Inject
    OpcoPartnerFactory mOpcoPartnerFactory;

    @Inject
    IdentityRepository mIdentityRepository;

    @BindView(R.id.selfcare_usage_details_toolbar)
    VeonLogoToolbar mVeonLogoToolbar;

    @Inject
    UsageDetailsPresenter mPresenter;

    @BindView(R.id.selfcare_usage_details_loading)
    VeonOverlayLoader mLoadingLayout;

    @BindView(R.id.selfcare_usage_details_error)
    OverlayErrorLayout mError;

    @BindView(R.id.selfcare_usage_details_content)
    View mContent;

    @BindView(R.id.selfcare_usage_details_content_title)
    TextView mDetailsTitle;

    @BindView(R.id.selfcare_usage_details_content_filter_days)
    TextView mDetailsFilterDays;

    @BindView(R.id.selfcare_usage_details_content_items)
    RecyclerView mDetailsItems;

    @BindView(R.id.selfcare_usage_details_content_total_cost_title)
    TextView mTotalCostTitle;

    @BindView(R.id.selfcare_usage_details_content_total_cost_value)
    TextView mTotalCostValue;

    @BindView(R.id.selfcare_usage_details_content_total_other_cost_wrapper)
    LinearLayout mOtherAmountWrapper;

    /**
     * Carries the requests for usage details. A PublishSubject keeps no value, so a pair reaches
     * only the observers subscribed at the moment it is emitted.
     */
    private final PublishSubject<RxPair<String, UsagePeriodFilter>> mFilterPublisher =
            PublishSubject.create();

    private final UsageDetailsAdapter mAdapter = new UsageDetailsAdapter();

    /**
     * Field initializers run after the LinearLayout constructor has returned, so getContext() is
     * already set here. The sheet and the filter layout are created once per instance and reused
     * across attaches.
     */
    private final BottomSheetDialog mFilterBottomSheet = new BottomSheetDialog(getContext());

    private final UsagePeriodFilterLayout mPeriodFilterLayout = new UsagePeriodFilterLayout(getContext());

    /**
     * Replaced with a fresh instance on every attach, because an unsubscribed
     * CompositeSubscription immediately unsubscribes anything added to it later.
     */
    private CompositeSubscription mSubscription;

    /**
     * Kept so the previous decoration can be removed before a new one is added on re-attach.
     */
    private StickyHeaderDecoration mDateItemDecorator;

    /**
     * Read from the navigation key on attach and sent with every period request. It stays null if
     * the first attach finds a key that is not a UsageDetailsKey.
     */
    private String mUsageSummaryId;

    public UsageDetailsLayout(Context context) {
        super(context);
        buildLayout();
    }

    public UsageDetailsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public UsageDetailsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Every constructor calls this, so the layout resource is applied once per instance, before
     * any attach.
     */
    private void buildLayout(){
        ViewLayoutBinder.bind(R.layout.selfcare_usage_details_layout, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        setOrientation(VERTICAL);

        // Edit mode covers the layout editor preview. There only the orientation is set, and no
        // injection or wiring happens.
        if (!isInEditMode()) {
            mSubscription = new CompositeSubscription();

            // Injection runs on every attach. It must come before the opco lookup and before
            // bindViews, which both read the injected fields.
            VeonDagger.getInstance()
                    .get(UsageComponent.class)
                    .inject(this);

            final OpcoPartner opco = mOpcoPartnerFactory.getOpco(
                    mIdentityRepository.getIdentity().getAssociatedOpCo());

            mVeonLogoToolbar.setVeonTitleLogo(opco.getLogo());

            // A view can have only one parent, so the filter layout is put into the sheet on the
            // first attach only. Later attaches reuse the sheet as it is.
            if (mPeriodFilterLayout.getParent() == null) {
                mFilterBottomSheet.setContentView(mPeriodFilterLayout);
            }

            LayoutKey key = NavigationEngine.getHere(getContext());

            // If the current key is of some other type, the title is left unchanged and
            // mUsageSummaryId keeps its earlier value.
            if (key instanceof UsageDetailsKey) {
                UsageDetailsKey usageDetailsKey = (UsageDetailsKey) key;
                String usageDetailsType = usageDetailsKey.getUsageDetailsType();
                mUsageSummaryId = usageDetailsKey.getUsageSummaryId();

                if (Strings.isBlank(usageDetailsType)) {
                    mDetailsTitle.setText(R.string.selfcare_usage_details_title_all_transactions);
                } else {
                    // valueOf throws IllegalArgumentException for a name that is not a UsageType
                    // constant. Example: "SMS" and "MMS" both give the messages title, "DATA"
                    // gives the internet title, and a blank or null type gives the
                    // all-transactions title.
                    switch (UsageType.valueOf(usageDetailsType)) {
                        case AIRTIME: {
                            mDetailsTitle.setText(R.string.selfcare_usage_details_title_calls_consumption);
                            break;
                        }
                        case DATA: {
                            mDetailsTitle.setText(R.string.selfcare_usage_details_title_internet_consumption);
                            break;
                        }
                        case SMS:
                        case MMS: {
                            mDetailsTitle.setText(R.string.selfcare_usage_details_title_messages_consumption);
                            break;
                        }
                        case ADDITIONAL: {
                            mDetailsTitle.setText(R.string.selfcare_usage_details_title_additional_consumption);
                            break;
                        }
                        case TOPUP: {
                            mDetailsTitle.setText(R.string.selfcare_usage_details_title_topup);
                            break;
                        }
                        default: {
                            mDetailsTitle.setText(R.string.selfcare_usage_details_title_all_transactions);
                            break;
                        }
                    }
                }
            }

            // Without this removal, each re-attach would add one more sticky header decoration to
            // the same RecyclerView.
            if (mDateItemDecorator != null) {
                mDetailsItems.removeItemDecoration(mDateItemDecorator);
            }
            mDateItemDecorator = new StickyHeaderDecoration(mAdapter);

            mDetailsItems.setLayoutManager(new LinearLayoutManager(getContext()));
            mDetailsItems.addItemDecoration(mDateItemDecorator);
            mDetailsItems.setAdapter(mAdapter);

            // Must run after injection and after mUsageSummaryId is set, because it binds the
            // presenter and sends the first request carrying that id.
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the sheet if it is open, then ends every subscription made in bindViews,
        // including the presenter binding, until the next attach.
        mFilterBottomSheet.dismiss();
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void bindViews() {
        final Context context = getContext();

        ClickEvent backEvent = new ClickEvent(
                getResources().getString(R.string.click_selfcare_usage_details_back_id),
                getResources().getString(R.string.click_selfcare_usage_details_back_name));

        ClickEvent cwsEvent = new ClickEvent(
                getResources().getString(R.string.click_selfcare_usage_details_cws_id),
                getResources().getString(R.string.click_selfcare_usage_details_cws_name));

        // share() lets the back filter and the right-action filter use one subscription to the
        // toolbar's action stream instead of one each.
        Observable<VeonBaseToolbar.ToolbarAction> toolbarClick =
                mVeonLogoToolbar.getActions().share();

        Observable<VeonBaseToolbar.ToolbarAction> backClick =
                toolbarClick.filter(new VeonToolbarFilter());

        mSubscription.add(backClick.subscribe(new ActionGoBackWithEvent(context, backEvent)));

        // Only the Italy build wires the right toolbar action: clicks pass through
        // ClickEventUtil.compose with cwsEvent before reaching the chat observer. Other builds
        // hide the second action and leave it unsubscribed.
        if (BuildProvider.isItalyBuild(getContext())) {
            Observable<VeonBaseToolbar.ToolbarAction> cwsClick =
                    toolbarClick.filter(new VeonToolbarFilter(VeonBaseToolbar.ToolbarAction.RIGHT));

            mSubscription.add(cwsClick
                    .compose(ClickEventUtil.compose(cwsEvent))
                    .subscribe(SdkBridge.getInstance().openCwsChatObserver()));
        } else {
            mVeonLogoToolbar.setActionsVisibility(View.VISIBLE, View.GONE);
        }

        mSubscription.add(RxView.clicks(mDetailsFilterDays).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mFilterBottomSheet.show();
            }
        }));

        mSubscription.add(mPeriodFilterLayout.getDismisses()
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mFilterBottomSheet.dismiss();
                    }
                }));

        // Each selection sends a new request, relabels the filter text and closes the sheet.
        // Example: picking LAST_30_DAYS emits (mUsageSummaryId, LAST_30_DAYS) and shows the
        // thirty-days label. A value not listed in the switch still sends the request but leaves
        // the label as it was.
        mSubscription.add(mPeriodFilterLayout.getSelectedItems()
                .subscribe(new Action1<UsagePeriodFilter>() {
                    @Override
                    public void call(UsagePeriodFilter usagePeriodFilter) {
                        mFilterPublisher.onNext(new RxPair<>(mUsageSummaryId, usagePeriodFilter));

                        switch (usagePeriodFilter) {
                            case LAST_10_DAYS: {
                                mDetailsFilterDays.setText(context.getString(
                                        R.string.selfcare_usage_filter_last_ten_days));
                                break;
                            }
                            case LAST_30_DAYS: {
                                mDetailsFilterDays.setText(context.getString(
                                        R.string.selfcare_usage_filter_last_thirty_days));
                                break;
                            }
                            case LAST_MONTH: {
                                mDetailsFilterDays.setText(context.getString(
                                        R.string.selfcare_usage_filter_last_month));
                                break;
                            }
                            case THIS_MONTH: {
                                mDetailsFilterDays.setText(context.getString(
                                        R.string.selfcare_usage_filter_this_month));
                                break;
                            }
                        }

                        mFilterBottomSheet.dismiss();
                    }
                }));

        // The presenter is bound before the first emission below. mFilterPublisher does not
        // replay, so a request sent earlier would never reach an observer subscribed during bind.
        mSubscription.add(mPresenter.bind(this));

        mDetailsFilterDays.setText(getContext().getString(R.string.selfcare_usage_filter_last_ten_days));
        // Every attach starts with LAST_10_DAYS, matching the label set just above.
        mFilterPublisher.onNext(new RxPair<>(mUsageSummaryId, UsagePeriodFilter.LAST_10_DAYS));
    }

    /**
     * asObservable hides the subject, so callers can subscribe but cannot push values into it.
     */
    @Override
    public Observable<RxPair<String, UsagePeriodFilter>> onUsageDetailsRequested() {
        return mFilterPublisher.asObservable();
    }

    /**
     * The returned function takes the presenter's stream and gives back a Subscription. The action
     * is paired with the Android main-thread scheduler because it writes to views.
     */
    @Override
    public Func1<Observable<UsageDetails>, Subscription> onUsageDetailsChanged() {
        return RxUi.ui(new Action1<UsageDetails>() {
            @Override
            public void call(UsageDetails usageDetails) {
                mAdapter.updateDataToRecyclerView(usageDetails.getUsages());

                TotalItem totalItem = usageDetails.getTotalItem();
                BigDecimal totalCost = totalItem.getAmount();

                Context context = getContext().getApplicationContext();

                mTotalCostValue.setText(
                        ValueWithUnitFormatter.formatBalanceWithCurrency(totalCost,
                                totalItem.getCurrency(),
                                LocaleHelper.getUserChosenLocale(context)));

                // Old rows are cleared first so repeated updates do not stack up. An empty amount
                // list leaves the wrapper empty.
                mOtherAmountWrapper.removeAllViews();

                for (AmountItem amount : totalItem.getAmountItems()) {
                    // Inflated with attachToRoot false so the wrapper's layout params apply; the
                    // row is then added explicitly at the end of the loop.
                    View amountView = LayoutInflater.from(mOtherAmountWrapper.getContext()).inflate(
                            R.layout.selfcare_usage_summaty_total_item_other_amount,
                            mOtherAmountWrapper,
                            false);

                    TextView label = (TextView) amountView.findViewById(
                            R.id.selfcare_usage_summary_item_other_amount_label);
                    label.setText(amount.getDescription());

                    TextView value = (TextView) amountView.findViewById(
                            R.id.selfcare_usage_summary_item_other_amount_value);
                    CharSequence otherValue = ValueWithUnitFormatter.formatBalanceWithCurrency(
                            new BigDecimal(amount.getAmount()),
                            amount.getCurrency(),
                            LocaleHelper.getUserChosenLocale(context));
                    value.setText(otherValue);

                    mOtherAmountWrapper.addView(amountView);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Start hides both the error overlay and the content while the loader runs. Failed and
     * completed each stop the loader and show exactly one of the two.
     */
    @Override
    public Func1<Observable<FetchingStart>, Subscription> onUsageDetailsRequestStarted() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                Timber.e("Details fetching started");
                mLoadingLayout.start();
                mError.setVisibility(GONE);
                mContent.setVisibility(GONE);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Every failure shows the same general error title; the error itself is only logged.
     */
    @Override
    public Func1<Observable<FetchingError>, Subscription> onUsageDetailsRequestFailed() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                Timber.e(fetchingError.getError(), "Details fetching error");

                mLoadingLayout.stop();
                mError.setVisibility(VISIBLE);
                mContent.setVisibility(GONE);
                mError.setTitleMessage(R.string.widget_overlay_error_general_error);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Completion only switches visibility; the data itself arrives separately through
     * onUsageDetailsChanged.
     */
    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> onUsageDetailsRequestCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                Timber.e("Details fetching completed");
                mLoadingLayout.stop();
                mError.setVisibility(GONE);
                mContent.setVisibility(VISIBLE);
            }
        }, AndroidSchedulers.mainThread());
    }
}
