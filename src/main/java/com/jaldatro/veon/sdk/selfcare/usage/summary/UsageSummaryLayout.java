/*
 * Screen view that shows a usage summary filtered by period and drives it through an injected
 * UsageSummaryPresenter by implementing the UsageSummaryView callbacks. On attach it injects its
 * dependencies, sets the operator logo, wires the list to a UsageSummaryAdapter seeded with only
 * the filter row, binds the presenter and hooks up toolbar clicks. All of these subscriptions go
 * into one CompositeSubscription, which detach unsubscribes. Requests leave through
 * onUsageSummaryRequested, and results and fetch states come back through four callbacks built
 * with RxUi.ui and the Android main-thread scheduler. Those callbacks toggle the list, the no-data
 * views, the loader, the refresh spinner and the error overlay.
 */
package com.jaldatro.veon.sdk.selfcare.usage.summary;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.solvarel.selfcare.usage.filter.UsagePeriodFilter;
import com.solvarel.selfcare.usage.summary.UsageSummary;
import com.solvarel.selfcare.usage.summary.UsageSummaryPresenter;
import com.solvarel.selfcare.usage.summary.UsageSummaryView;
import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.bridge.SdkBridge;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.localization.OpcoPartner;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageComponent;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.rx.RxSwipeRefreshView;

import java.math.BigDecimal;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public final class UsageSummaryLayout extends FrameLayout implements UsageSummaryView {

	@Inject
	UsageSummaryPresenter mPresenter;

	@BindView(R2.id.selfcare_usage_summary_items)
	RecyclerView mSummaryItems;

	@BindView(R2.id.selfcare_usage_summary_items_refresh)
	SwipeRefreshLayout mRefreshLayout;

	@BindView(R2.id.selfcare_usage_summary_no_data)
	View mNoDataInfo;

	@BindView(R2.id.selfcare_usage_summary_no_data_icon)
	View mNoDataIcon;

	@BindView(R2.id.selfcare_usage_summary_no_data_delimiter)
	View mNoDataDelimiter;

	@BindView(R2.id.toolbar)
	VeonLogoToolbar mVeonLogoToolbar;

	@BindView(R2.id.common_retrieval_error_layout)
	OverlayErrorLayout mError;

	@BindView(R2.id.common_retrieval_loading_layout)
	VeonOverlayLoader mLoadingLayout;

	@Inject
	LinesRepository mLinesRepository;

	@Inject
	IdentityRepository mIdentityRepository;

	@Inject
	OpcoPartnerFactory mOpcoPartnerFactory;

	/**
	 * Created once together with the view and reused across attaches; each attach resets its rows
	 * to the filter row alone.
	 */
	private final UsageSummaryAdapter mAdapter = new UsageSummaryAdapter();
	/**
	 * Recreated on every attach, because an unsubscribed CompositeSubscription immediately
	 * unsubscribes anything added to it later.
	 */
	private CompositeSubscription mSubscription;

	public UsageSummaryLayout(Context context) {
		super(context);
		buildLayout();
	}

	public UsageSummaryLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		buildLayout();
	}

	public UsageSummaryLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		buildLayout();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// In the IDE layout preview, injection and presenter wiring are skipped so the view can
		// still render.
		if (!isInEditMode()) {
			mSubscription = new CompositeSubscription();

			// Must run before the lines below, which read the injected repositories, factory and
			// presenter.
			VeonDagger.getInstance().get(UsageComponent.class).inject(this);

			final Context context = getContext();
			final OpcoPartner opco = mOpcoPartnerFactory.getOpco(mIdentityRepository.getIdentity().getAssociatedOpCo());
			mVeonLogoToolbar.setVeonTitleLogo(opco.getLogo());
			mSummaryItems.setLayoutManager(new LinearLayoutManager(context));
			mSummaryItems.setAdapter(mAdapter);

			mSubscription.add(mPresenter.bind(this));
			// Seeds the list with only the filter row, so a period can be chosen before any
			// summary arrives; the request stream waits for that choice.
			mAdapter.updateDataToRecyclerView(null);

			bindViews();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Ends the presenter binding and the toolbar subscriptions together; the next attach
		// creates a fresh composite.
		SubscriptionUtils.unsubscribe(mSubscription);
	}

	private void buildLayout() {
		ViewLayoutBinder.bind(R.layout.selfcare_usage_summary_layout, this);
	}

	private void bindViews() {
		ClickEvent backEvent = new ClickEvent(getResources()
				.getString(R.string.click_selfcare_usage_summary_back_id),
				getResources()
				.getString(R.string.click_selfcare_usage_summary_back_name));
		ClickEvent cwsEvent = new ClickEvent(getResources()
				.getString(R.string.click_selfcare_usage_summary_cws_id),
				getResources()
				.getString(R.string.click_selfcare_usage_summary_cws_name));

		// Shared so that the back filter and the right-action filter below both use a single
		// upstream subscription to the toolbar actions.
		Observable<VeonBaseToolbar.ToolbarAction> toolbarClick = mVeonLogoToolbar.getActions().share();

		Observable<VeonBaseToolbar.ToolbarAction> backClick = toolbarClick.filter(new VeonToolbarFilter());
		mSubscription.add(backClick.subscribe(new ActionGoBackWithEvent(getContext(), backEvent)));

		// Only Italy builds wire the right toolbar action to open chat with a click event; other
		// builds instead set the action visibilities to VISIBLE and GONE.
		if (BuildProvider.isItalyBuild(getContext())) {
			Observable<VeonBaseToolbar.ToolbarAction> cwsClick = toolbarClick.filter(new VeonToolbarFilter(VeonBaseToolbar.ToolbarAction.RIGHT));
			mSubscription.add(cwsClick.compose(ClickEventUtil.compose(cwsEvent)).subscribe(SdkBridge.getInstance().openCwsChatObserver()));
		} else {
			mVeonLogoToolbar.setActionsVisibility(VISIBLE, GONE);
		}
	}

	@Override
	public Observable<UsagePeriodFilter> onUsageSummaryRequested() {
		// Emits the selected period whenever a load is wanted: once at start through startWith, on
		// each swipe, or on a tap of the error subtitle. combineLatest also re-emits when the
		// period changes, and it emits nothing until the period stream has emitted once. For
		// example, picking LAST_MONTH emits LAST_MONTH, and a later swipe emits LAST_MONTH again.
		return Observable.combineLatest(
			Observable.merge(
				RxSwipeRefreshView.swipeRefresh(mRefreshLayout).doOnNext(
						new Action1<Void>() {
							@Override
							public void call(Void aVoid) {
								mRefreshLayout.setRefreshing(true);
							}
						}).startWith((Void) null),
				mError.getSubtitleClicks()
			),
			mAdapter.selectedUsagePeriod(),
			new Func2<Void, UsagePeriodFilter, UsagePeriodFilter>() {
				@Override
				public UsagePeriodFilter call(Void aVoid, UsagePeriodFilter usagePeriodFilter) {
					return usagePeriodFilter;
				}
			});
	}

	@Override
	public Func1<Observable<UsageSummary>, Subscription> onUsageSummaryChanged() {
		// Both conditions must hold for the no-data views to show; a total of 0.00 with one unit
		// row still takes the list branch.
		return RxUi.ui(new Action1<UsageSummary>() {
			@Override
			public void call(UsageSummary usageSummary) {
				// BigDecimal.compareTo ignores scale, so totals of 0 and 0.00 both match ZERO.
				// In the no-data branch the adapter is not updated, so the hidden list
				// keeps its earlier rows.
				if (usageSummary.getTotalItem().getAmount().compareTo(BigDecimal.ZERO) == 0 && usageSummary.getUsageSummaries().isEmpty()) {
					mNoDataInfo.setVisibility(VISIBLE);
					mNoDataDelimiter.setVisibility(VISIBLE);
					mNoDataIcon.setVisibility(VISIBLE);
					mSummaryItems.setVisibility(GONE);
				} else {
					mAdapter.updateDataToRecyclerView(usageSummary);
					mNoDataIcon.setVisibility(GONE);
					mNoDataInfo.setVisibility(GONE);
					mNoDataDelimiter.setVisibility(GONE);
					mSummaryItems.setVisibility(VISIBLE);
				}
			}
		}, AndroidSchedulers.mainThread());
	}

	@Override
	public Func1<Observable<FetchingStart>, Subscription> onUsageSummaryRequestStarted() {
		// Hides any earlier error before the loader starts, so a retry launched from the error
		// subtitle clears the overlay.
		return RxUi.ui(new Action1<FetchingStart>() {
			@Override
			public void call(FetchingStart fetchingStart) {
				mError.setVisibility(GONE);
				mLoadingLayout.start();
			}
		}, AndroidSchedulers.mainThread());
	}

	@Override
	public Func1<Observable<FetchingError>, Subscription> onUsageSummaryRequestFailed() {
		// Stops both the overlay loader and the swipe spinner, since either may be showing
		// depending on how the request began. It also shows the subtitle, whose clicks
		// onUsageSummaryRequested turns into a retry.
		return RxUi.ui(new Action1<FetchingError>() {
			@Override
			public void call(FetchingError fetchingError) {
				mError.setVisibility(VISIBLE);
				mError.setTitleMessage(R.string.widget_overlay_error_general_error);
				mError.setSubtitleVisible(true);
				mLoadingLayout.stop();
				mRefreshLayout.setRefreshing(false);
				mError.setVisibility(VISIBLE);
			}
		}, AndroidSchedulers.mainThread());
	}

	@Override
	public Func1<Observable<FetchingCompleted>, Subscription> onUsageSummaryRequestCompleted() {
		// Stops the loader and the spinner as the failure path does, but hides the error overlay
		// instead of showing it.
		return RxUi.ui(new Action1<FetchingCompleted>() {
			@Override
			public void call(FetchingCompleted fetchingCompleted) {
				mLoadingLayout.stop();
				mRefreshLayout.setRefreshing(false);
				mError.setVisibility(GONE);
			}
		}, AndroidSchedulers.mainThread());
	}
}
